package it.uniroma1.dis.quonto.mapping.domain.impl;

import it.uniroma1.dis.quonto.core.datasourcemanager.AbstractDataSourceManager;
import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.impl.Constant;
import it.uniroma1.dis.quonto.core.domain.impl.DepthOneGroundTerm;
import it.uniroma1.dis.quonto.core.domain.impl.EnnaryAtom;
import it.uniroma1.dis.quonto.core.domain.impl.OperatorAtom;
import it.uniroma1.dis.quonto.core.domain.impl.ValueConstant;
import it.uniroma1.dis.quonto.core.domain.impl.Variable;
import it.uniroma1.dis.quonto.core.exceptions.QuontoPreconditionException;
import it.uniroma1.dis.quonto.mapping.domain.IMappingBody;
import it.uniroma1.dis.quonto.mapping.domain.IOntologyPredicateMapping;
import it.uniroma1.dis.quonto.mapping.domain.IPrimitiveTerm;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingRewriterException;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingRewriterStructureException;
import it.uniroma1.dis.quonto.mapping.tool.BlockMappingSerializer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

/**
 * Rewrites conjunctive queries over the ontology into SQL through the ontology predicate mappings,
 * whose bodies are primitive views (a view head over the columns of an SQL query). For every query
 * atom one mapping of its predicate (or of its block, for the n-ary atoms left by contraction) is
 * chosen; each choice gives one SQL query over the SQL of the chosen views, joined on the columns
 * bound to the same query variable. A choice that binds a variable to object terms with different
 * functor or arity, or to an object and a value, has no answers and gives no SQL.
 * <p>
 * With the inclusion/disjointness optimization, a choice that joins two views on columns declared
 * disjoint is dropped, and a view that is only joined, on the columns of an inclusion assertion,
 * with a view included in it is removed from the query. With polynomial cleaning, the queries whose
 * body contains the body of another query with the same head are removed first, and equal SQL
 * queries are returned once.
 */
public class MappingRewriter {

	static Logger logger = LoggerFactory.getLogger(MappingRewriter.class);

	private static final String ALIAS = "V";
	private static final String ANONYMOUS = "_";

	/**
	 * Groups the mappings by the name of their predicate; block mappings by the name of their
	 * block.
	 */
	public static Map<String, List<IOntologyPredicateMapping>> precomputeDividedOntologyPredicateMappingCollection(
			Collection<? extends IOntologyPredicateMapping> opms) throws MappingRewriterException {
		Map<String, List<IOntologyPredicateMapping>> map = new HashMap<String, List<IOntologyPredicateMapping>>();
		for (IOntologyPredicateMapping m : opms) {
			String key;
			if (m instanceof PrimitiveBlockMapping)
				key = ((PrimitiveBlockMapping) m).getHead().getName();
			else if (m.getSet() != null)
				key = m.getSet().getName();
			else
				throw new MappingRewriterException("The mapping " + m.getId() + " has no ontology predicate");
			List<IOntologyPredicateMapping> list = map.get(key);
			if (list == null) {
				list = new LinkedList<IOntologyPredicateMapping>();
				map.put(key, list);
			}
			list.add(m);
		}
		return map;
	}

	/**
	 * Groups the inclusion assertions by the name of their included view.
	 */
	public static Map<String, List<PrimitiveViewInclusionAssertion>> precomputePrimitiveViewInclusionAssertionMap(
			Collection<PrimitiveViewInclusionAssertion> incs) {
		Map<String, List<PrimitiveViewInclusionAssertion>> map = new HashMap<String, List<PrimitiveViewInclusionAssertion>>();
		for (PrimitiveViewInclusionAssertion a : incs) {
			String key = a.getIncluded().getName();
			List<PrimitiveViewInclusionAssertion> list = map.get(key);
			if (list == null) {
				list = new LinkedList<PrimitiveViewInclusionAssertion>();
				map.put(key, list);
			}
			list.add(a);
		}
		return map;
	}

	/**
	 * The number of SQL queries the unfolding of cq can give at most: the product of the number of
	 * mappings of each of its atoms.
	 */
	public static long getMappingCartesianProductSize(Map<String, List<IOntologyPredicateMapping>> dividedMappings,
			IConjunctiveQuery cq) {
		long size = 1;
		for (IAtom a : cq.getConjunctedAtoms()) {
			if (a instanceof OperatorAtom)
				continue;
			List<IOntologyPredicateMapping> l = dividedMappings.get(keyOf(a));
			size *= (l == null) ? 0 : l.size();
			if (size == 0)
				return 0;
		}
		return size;
	}

	public static int getIntMappingCartesianProductSize(Map<String, List<IOntologyPredicateMapping>> dividedMappings,
			IConjunctiveQuery cq) {
		return (int) Math.min(Integer.MAX_VALUE, getMappingCartesianProductSize(dividedMappings, cq));
	}

	/**
	 * @param blocks not read: contraction into blocks is done by the callers before unfolding
	 * @param disjointnesses the disjointness assertions between views (other elements are ignored)
	 */
	public static List<OutputStructure> unfold(IUnionOfConjunctiveQueries ucq, Collection<PrimitiveView> pvs,
			List<?> blocks, Collection<PrimitiveViewInclusionAssertion> incs, Collection<?> disjointnesses,
			Map<String, List<IOntologyPredicateMapping>> dividedMappings,
			Map<String, List<PrimitiveViewInclusionAssertion>> mapPvia, AbstractDataSourceManager adsm,
			boolean distinct, boolean singleSQLStatement, boolean generateObjectIdentifier,
			boolean polynomialCleaning, boolean inclusionDisjointnessOptimization)
			throws MappingRewriterStructureException, InterruptedException {
		return rewrite(ucq, pvs, disjointnesses, dividedMappings, mapPvia, adsm, distinct, singleSQLStatement,
				generateObjectIdentifier, polynomialCleaning, inclusionDisjointnessOptimization, null);
	}

	/**
	 * As unfold, and adds to percentages the share (0 to 100) of the possible SQL queries (the
	 * cartesian product of the mappings of the atoms) that the unfolding did not produce.
	 */
	public static List<OutputStructure> unfoldForTMCMappingsSerialization(IUnionOfConjunctiveQueries ucq,
			List<PrimitiveView> pvs, List<?> blocks, List<PrimitiveViewInclusionAssertion> incs,
			Collection<?> disjointnesses, Map<String, List<IOntologyPredicateMapping>> dividedMappings,
			Map<String, List<PrimitiveViewInclusionAssertion>> mapPvia, AbstractDataSourceManager adsm,
			boolean distinct, boolean singleSQLStatement, boolean generateObjectIdentifier,
			boolean polynomialCleaning, boolean inclusionDisjointnessOptimization, List<Double> percentages)
			throws MappingRewriterStructureException, InterruptedException {
		return rewrite(ucq, pvs, disjointnesses, dividedMappings, mapPvia, adsm, distinct, singleSQLStatement,
				generateObjectIdentifier, polynomialCleaning, inclusionDisjointnessOptimization, percentages);
	}

	/**
	 * As unfold; when serialize is set, the result is written as a block mapping for the single
	 * query of reformulated, reading the mappings of mappingFile and writing them with the new
	 * block into outFile.
	 */
	public static List<OutputStructure> unfoldWithMCMappingsSerialization(IUnionOfConjunctiveQueries ucq,
			List<PrimitiveView> pvs, List<?> blocks, List<PrimitiveViewInclusionAssertion> incs,
			Collection<?> disjointnesses, Map<String, List<IOntologyPredicateMapping>> dividedMappings,
			Map<String, List<PrimitiveViewInclusionAssertion>> mapPvia, AbstractDataSourceManager adsm,
			boolean distinct, boolean singleSQLStatement, boolean generateObjectIdentifier,
			boolean polynomialCleaning, boolean inclusionDisjointnessOptimization, String mappingFile,
			String outFile, boolean serialize, IUnionOfConjunctiveQueries reformulated)
			throws MappingRewriterStructureException, InterruptedException, SAXException, IOException {
		List<OutputStructure> sql = rewrite(ucq, pvs, disjointnesses, dividedMappings, mapPvia, adsm, distinct,
				singleSQLStatement, generateObjectIdentifier, polynomialCleaning, inclusionDisjointnessOptimization,
				null);
		if (serialize) {
			if (reformulated.getConjunctiveQueries().size() != 1)
				throw new UnsupportedOperationException(
						"the original ucq is composed by more of one cq: the MC mapping cannot be created!");
			BlockMappingSerializer.serialize(mappingFile, outFile, reformulated.getConjunctiveQueries().get(0), sql);
		}
		return sql;
	}

	private static List<OutputStructure> rewrite(IUnionOfConjunctiveQueries ucq, Collection<PrimitiveView> pvs,
			Collection<?> disjointnesses, Map<String, List<IOntologyPredicateMapping>> dividedMappings,
			Map<String, List<PrimitiveViewInclusionAssertion>> mapPvia, AbstractDataSourceManager adsm,
			boolean distinct, boolean singleSQLStatement, boolean generateObjectIdentifier,
			boolean polynomialCleaning, boolean optimization, List<Double> percentages)
			throws MappingRewriterStructureException, InterruptedException {

		Map<String, PrimitiveView> views = new HashMap<String, PrimitiveView>();
		for (PrimitiveView pv : pvs)
			views.put(pv.getPViewHead().getHeadName(), pv);
		List<PrimitiveViewDisjointnessAssertion> disj = new LinkedList<PrimitiveViewDisjointnessAssertion>();
		for (Object o : disjointnesses) {
			if (o instanceof PrimitiveViewDisjointnessAssertion)
				disj.add((PrimitiveViewDisjointnessAssertion) o);
		}
		Context ctx = new Context(views, optimization ? disj : new LinkedList<PrimitiveViewDisjointnessAssertion>(),
				optimization ? mapPvia : new HashMap<String, List<PrimitiveViewInclusionAssertion>>(), adsm,
				distinct, generateObjectIdentifier);

		List<IConjunctiveQuery> cqs = ucq.getConjunctiveQueries();
		if (polynomialCleaning)
			cqs = Unfolder.removeContainedQueries(cqs);

		long possible = 0;
		List<OutputStructure> result = new LinkedList<OutputStructure>();
		for (IConjunctiveQuery cq : ucq.getConjunctiveQueries())
			possible += getMappingCartesianProductSize(dividedMappings, cq);

		for (IConjunctiveQuery cq : cqs) {
			List<IAtom> atoms = new ArrayList<IAtom>();
			List<OperatorAtom> operators = new LinkedList<OperatorAtom>();
			for (IAtom a : cq.getConjunctedAtoms()) {
				if (a instanceof OperatorAtom)
					operators.add((OperatorAtom) a);
				else
					atoms.add(a);
			}
			atoms = Unfolder.orderByJoins(atoms);
			List<List<IOntologyPredicateMapping>> choices = new ArrayList<List<IOntologyPredicateMapping>>();
			boolean empty = false;
			for (IAtom a : atoms) {
				List<IOntologyPredicateMapping> l = dividedMappings.get(keyOf(a));
				if (l == null || l.isEmpty()) {
					empty = true;
					break;
				}
				choices.add(l);
			}
			if (empty) {
				logger.debug("No mapping for some atom of " + cq + ": the query has no rewriting");
				continue;
			}
			choose(0, cq, atoms, operators, choices, new IOntologyPredicateMapping[atoms.size()], new Rewriting(), ctx,
					result);
		}

		if (polynomialCleaning || optimization)
			result = new LinkedList<OutputStructure>(new LinkedHashSet<OutputStructure>(result));
		if (percentages != null)
			percentages.add(possible == 0 ? 0.0 : 100.0 * (possible - result.size()) / possible);
		if (singleSQLStatement)
			result = Unfolder.mergeInSingleStatements(result, adsm, distinct);
		return result;
	}

	/**
	 * built is the rewriting of the first k atoms with the chosen mappings.
	 */
	private static void choose(int k, IConjunctiveQuery cq, List<IAtom> atoms, List<OperatorAtom> operators,
			List<List<IOntologyPredicateMapping>> choices, IOntologyPredicateMapping[] chosen, Rewriting built,
			Context ctx, List<OutputStructure> result) throws MappingRewriterStructureException, InterruptedException {
		if (Thread.interrupted())
			throw new InterruptedException("Mapping rewriting interrupted");
		if (k == atoms.size()) {
			OutputStructure os = built.toOutputStructure(cq, operators, ctx);
			if (os != null)
				result.add(os);
			return;
		}
		for (IOntologyPredicateMapping m : choices.get(k)) {
			chosen[k] = m;
			// a partial choice already inconsistent (or joining disjoint views) is not completed
			Rewriting r = Rewriting.build(atoms, chosen, k + 1, ctx);
			if (r == null)
				continue;
			choose(k + 1, cq, atoms, operators, choices, chosen, r, ctx, result);
		}
		chosen[k] = null;
	}

	private static String keyOf(IAtom atom) {
		if (atom instanceof EnnaryAtom)
			return ((EnnaryAtom) atom).getName();
		return atom.getAtomicSet().getName();
	}

	/**
	 * What stays the same during the rewriting of a union of queries.
	 */
	private static class Context {
		Map<String, PrimitiveView> views;
		List<PrimitiveViewDisjointnessAssertion> disjointnesses;
		Map<String, List<PrimitiveViewInclusionAssertion>> inclusionsByIncluded;
		AbstractDataSourceManager adsm;
		boolean distinct;
		boolean generateObjectIdentifier;

		Context(Map<String, PrimitiveView> views, List<PrimitiveViewDisjointnessAssertion> disjointnesses,
				Map<String, List<PrimitiveViewInclusionAssertion>> inclusionsByIncluded,
				AbstractDataSourceManager adsm, boolean distinct, boolean generateObjectIdentifier) {
			this.views = views;
			this.disjointnesses = disjointnesses;
			this.inclusionsByIncluded = inclusionsByIncluded;
			this.adsm = adsm;
			this.distinct = distinct;
			this.generateObjectIdentifier = generateObjectIdentifier;
		}
	}

	/**
	 * One SQL query under construction: the views in the FROM clause (one per query atom), the
	 * classes of columns that must be equal, the conditions on single columns, and what each query
	 * variable is bound to.
	 */
	private static class Rewriting {
		List<String> aliases = new ArrayList<String>();
		List<PrimitiveView> fromViews = new ArrayList<PrimitiveView>();
		Map<String, String> parent = new HashMap<String, String>();
		Map<String, SelVar> columns = new HashMap<String, SelVar>();
		List<SelVar> conditionColumns = new LinkedList<SelVar>();
		List<String> conditionValues = new LinkedList<String>();
		Map<ITerm, Unfolder.Image> images = new HashMap<ITerm, Unfolder.Image>();

		/**
		 * Returns the rewriting of the first n atoms with the chosen mappings, or null when it has
		 * no answers.
		 */
		static Rewriting build(List<IAtom> atoms, IOntologyPredicateMapping[] chosen, int n, Context ctx)
				throws MappingRewriterStructureException {
			Rewriting r = new Rewriting();
			for (int k = 0; k < n; k++) {
				if (!r.addAtom(k, atoms.get(k), chosen[k], ctx))
					return null;
			}
			if (r.joinsDisjointViews(ctx))
				return null;
			return r;
		}

		boolean addAtom(int k, IAtom atom, IOntologyPredicateMapping m, Context ctx)
				throws MappingRewriterStructureException {
			IMappingBody body = m.getBody();
			if (!(body instanceof PViewHead))
				throw new MappingRewriterStructureException("The body of the mapping " + m.getId()
						+ " is not a primitive view: " + body);
			PrimitiveView view = ctx.views.get(body.getHeadName());
			if (view == null)
				throw new MappingRewriterStructureException("The primitive view " + body.getHeadName()
						+ " of the mapping " + m.getId() + " is not defined");
			List<ITerm> viewColumns = view.getPViewHead().getHeadTermList();
			List<ITerm> bodyTerms = body.getHeadTermList();
			if (viewColumns.size() != bodyTerms.size())
				throw new MappingRewriterStructureException("The mapping " + m.getId() + " uses the view "
						+ body.getHeadName() + " with " + bodyTerms.size() + " terms instead of " + viewColumns.size());

			String alias = ALIAS + k;
			aliases.add(alias);
			fromViews.add(view);

			// the terms of the mapping body name the columns of the view, by position
			Map<ITerm, SelVar> local = new HashMap<ITerm, SelVar>();
			for (int i = 0; i < bodyTerms.size(); i++) {
				ITerm t = bodyTerms.get(i);
				SelVar col = column(alias, viewColumns.get(i).getName());
				if (t instanceof Variable) {
					if (t.getName().equals(ANONYMOUS))
						continue;
					SelVar previous = local.get(t);
					if (previous == null)
						local.put(t, col);
					else
						union(previous, col);
				} else {
					conditionColumns.add(col);
					conditionValues.add(Unfolder.literal(t.getName(), null));
				}
			}

			List<IPrimitiveTerm> headTerms = headTermsOf(m);
			List<ITerm> queryTerms = Unfolder.termsOf(atom);
			if (headTerms.size() != queryTerms.size())
				return false;
			for (int j = 0; j < headTerms.size(); j++) {
				Unfolder.Image img = image(headTerms.get(j), local, m);
				if (!bind(queryTerms.get(j), img))
					return false;
			}
			return true;
		}

		private Unfolder.Image image(IPrimitiveTerm pt, Map<ITerm, SelVar> local, IOntologyPredicateMapping m)
				throws MappingRewriterStructureException {
			if (pt instanceof PrimitiveObjectTerm) {
				PrimitiveObjectTerm o = (PrimitiveObjectTerm) pt;
				List<ITerm> args = o.getTermList();
				SelVar[] fields = new SelVar[args.size()];
				for (int i = 0; i < args.size(); i++)
					fields[i] = columnOf(args.get(i), local, m);
				return new Unfolder.Image(o.getFunctionSymbol(), fields, null);
			}
			PrimitiveValueTerm v = (PrimitiveValueTerm) pt;
			return new Unfolder.Image(null, new SelVar[] { columnOf(v.getTerm(), local, m) }, v.getType());
		}

		private SelVar columnOf(ITerm t, Map<ITerm, SelVar> local, IOntologyPredicateMapping m)
				throws MappingRewriterStructureException {
			SelVar col = local.get(t);
			if (col == null)
				throw new MappingRewriterStructureException("The term " + t + " of the head of the mapping "
						+ m.getId() + " is not a column of its view");
			return col;
		}

		/**
		 * Binds a query term to what the mapping gives at its position: the first binding of a
		 * variable is kept, the following ones are equated to it; constants become conditions.
		 */
		private boolean bind(ITerm t, Unfolder.Image img) {
			if (t instanceof Variable) {
				Unfolder.Image previous = images.get(t);
				if (previous == null) {
					images.put(t, img);
					return true;
				}
				if (!previous.joinsWith(img))
					return false;
				for (int i = 0; i < img.fields.length; i++)
					union(previous.fields[i], img.fields[i]);
				return true;
			}
			if (t instanceof DepthOneGroundTerm) {
				DepthOneGroundTerm g = (DepthOneGroundTerm) t;
				List<ValueConstant> values = g.getConstants();
				if (img.functor == null || !img.functor.equals(g.getFunctor()) || values.size() != img.fields.length)
					return false;
				for (int i = 0; i < img.fields.length; i++) {
					conditionColumns.add(img.fields[i]);
					conditionValues.add(Unfolder.quote(values.get(i).getName()));
				}
				return true;
			}
			if (t instanceof Constant) {
				if (img.functor != null || img.fields.length != 1)
					return false;
				conditionColumns.add(img.fields[0]);
				conditionValues.add(Unfolder.literal(t.getName(), img.type));
				return true;
			}
			throw new UnsupportedOperationException("Cannot rewrite the query term " + t);
		}

		/**
		 * Two views declared disjoint on some columns cannot join on all of them.
		 */
		private boolean joinsDisjointViews(Context ctx) {
			for (PrimitiveViewDisjointnessAssertion d : ctx.disjointnesses) {
				for (int k1 = 0; k1 < aliases.size(); k1++) {
					if (!fromViews.get(k1).getPViewHead().getHeadName().equals(d.getIncluded().getName()))
						continue;
					for (int k2 = 0; k2 < aliases.size(); k2++) {
						if (k1 == k2 || !fromViews.get(k2).getPViewHead().getHeadName().equals(d.getIncluding().getName()))
							continue;
						if (joinedOn(k1, d.getIncluded().getIndex(), k2, d.getIncluding().getIndex()))
							return true;
					}
				}
			}
			return false;
		}

		/**
		 * Whether column idx1[i] of the view at k1 is equated with column idx2[i] of the view at k2,
		 * for every i (indexes start from 1).
		 */
		private boolean joinedOn(int k1, int[] idx1, int k2, int[] idx2) {
			for (int i = 0; i < idx1.length; i++) {
				SelVar c1 = columnAt(k1, idx1[i]);
				SelVar c2 = columnAt(k2, idx2[i]);
				if (c1 == null || c2 == null || !find(key(c1)).equals(find(key(c2))))
					return false;
			}
			return true;
		}

		private SelVar columnAt(int k, int index) {
			List<ITerm> cols = fromViews.get(k).getPViewHead().getHeadTermList();
			if (index < 1 || index > cols.size())
				return null;
			return column(aliases.get(k), cols.get(index - 1).getName());
		}

		/**
		 * Removes the views whose only use is to be joined, on the including columns of an
		 * inclusion assertion, with the included columns of another view of the query: their rows
		 * exist by the inclusion.
		 */
		private Set<Integer> removableViews(Context ctx, Set<SelVar> used) {
			Set<Integer> removed = new HashSet<Integer>();
			boolean changed = true;
			while (changed) {
				changed = false;
				for (int k1 = 0; k1 < aliases.size() && !changed; k1++) {
					if (removed.contains(k1))
						continue;
					List<PrimitiveViewInclusionAssertion> incs = ctx.inclusionsByIncluded
							.get(fromViews.get(k1).getPViewHead().getHeadName());
					if (incs == null)
						continue;
					for (PrimitiveViewInclusionAssertion inc : incs) {
						for (int k2 = 0; k2 < aliases.size() && !changed; k2++) {
							if (k1 == k2 || removed.contains(k2)
									|| !fromViews.get(k2).getPViewHead().getHeadName().equals(inc.getIncluding().getName()))
								continue;
							if (onlyJoinedOn(k2, inc.getIncluding().getIndex(), k1, inc.getIncluded().getIndex(), used,
									removed)) {
								removed.add(k2);
								changed = true;
							}
						}
					}
				}
			}
			return removed;
		}

		private boolean onlyJoinedOn(int k2, int[] idx2, int k1, int[] idx1, Set<SelVar> used, Set<Integer> removed) {
			if (!joinedOn(k1, idx1, k2, idx2))
				return false;
			String alias = aliases.get(k2);
			for (SelVar c : conditionColumns) {
				if (c.getTable().equals(alias))
					return false;
			}
			Set<String> allowed = new HashSet<String>();
			for (int i = 0; i < idx2.length; i++)
				allowed.add(key(columnAt(k2, idx2[i])));
			Set<String> usedRoots = new HashSet<String>();
			for (SelVar u : used)
				usedRoots.add(find(key(u)));
			for (SelVar c : columns.values()) {
				if (!c.getTable().equals(alias))
					continue;
				String root = find(key(c));
				for (SelVar other : columns.values()) {
					if (other == c || !find(key(other)).equals(root))
						continue;
					// two columns of the view equated with each other filter its rows
					if (other.getTable().equals(alias))
						return false;
					// another column of the view joined with a column of a kept view
					if (!allowed.contains(key(c)) && !removed.contains(aliases.indexOf(other.getTable())))
						return false;
				}
				// another column of the view (or one equal to it) is selected or compared
				if (!allowed.contains(key(c)) && usedRoots.contains(root))
					return false;
			}
			return true;
		}

		/**
		 * Writes the SQL, or returns null when it has no answers.
		 */
		OutputStructure toOutputStructure(IConjunctiveQuery cq, List<OperatorAtom> operators, Context ctx) {
			List<Unfolder.Image> heads = new LinkedList<Unfolder.Image>();
			Set<SelVar> used = new HashSet<SelVar>();
			for (ITerm t : cq.getHead()) {
				Unfolder.Image img = images.get(t);
				if (img == null)
					throw new QuontoPreconditionException("The head term " + t + " of the query " + cq
							+ " does not occur in a mapped atom of its body");
				heads.add(img);
				for (SelVar f : img.fields)
					used.add(f);
			}
			for (OperatorAtom op : operators) {
				for (ITerm t : op.getTermCollection()) {
					Unfolder.Image img = images.get(t);
					if (img != null)
						used.addAll(java.util.Arrays.asList(img.fields));
				}
			}
			Set<Integer> removed = removableViews(ctx, used);

			SpjQuery spj = new SpjQuery();
			for (int k = 0; k < aliases.size(); k++) {
				if (!removed.contains(k))
					spj.addFromTable(new FromTable(aliases.get(k), fromViews.get(k).getSqlQuery()));
			}
			// each class of equal columns: its first kept column stands for the others
			Map<String, SelVar> representative = new LinkedHashMap<String, SelVar>();
			for (SelVar c : columns.values()) {
				if (removed.contains(aliases.indexOf(c.getTable())))
					continue;
				String root = find(key(c));
				SelVar rep = representative.get(root);
				if (rep == null || key(c).compareTo(key(rep)) < 0)
					representative.put(root, c);
			}
			List<String> sortedKeys = new ArrayList<String>(columns.keySet());
			java.util.Collections.sort(sortedKeys);
			for (String k : sortedKeys) {
				SelVar c = columns.get(k);
				if (removed.contains(aliases.indexOf(c.getTable())))
					continue;
				SelVar rep = representative.get(find(k));
				if (rep != c)
					spj.addJoinCond(new JoinCond(rep, c));
			}
			for (int i = 0; i < conditionColumns.size(); i++)
				spj.addOtherCond(kept(conditionColumns.get(i), representative) + " = " + conditionValues.get(i));

			Map<ITerm, Unfolder.Image> keptImages = new HashMap<ITerm, Unfolder.Image>();
			for (Map.Entry<ITerm, Unfolder.Image> e : images.entrySet())
				keptImages.put(e.getKey(), kept(e.getValue(), representative));
			for (OperatorAtom op : operators)
				spj.addOtherCond(Unfolder.operatorCondition(op, keptImages));

			List<Unfolder.Image> keptHeads = new LinkedList<Unfolder.Image>();
			for (Unfolder.Image img : heads)
				keptHeads.add(kept(img, representative));
			return Unfolder.selectHead(spj, keptHeads, cq, ctx.adsm, ctx.distinct, ctx.generateObjectIdentifier);
		}

		private SelVar kept(SelVar c, Map<String, SelVar> representative) {
			SelVar rep = representative.get(find(key(c)));
			return rep == null ? c : rep;
		}

		private Unfolder.Image kept(Unfolder.Image img, Map<String, SelVar> representative) {
			SelVar[] fields = new SelVar[img.fields.length];
			for (int i = 0; i < fields.length; i++)
				fields[i] = kept(img.fields[i], representative);
			return new Unfolder.Image(img.functor, fields, img.type);
		}

		private SelVar column(String alias, String name) {
			String k = alias + "." + name;
			SelVar c = columns.get(k);
			if (c == null) {
				c = new SelVar(alias, name);
				columns.put(k, c);
				parent.put(k, k);
			}
			return c;
		}

		private static String key(SelVar c) {
			return c.getTable() + "." + c.getField();
		}

		private String find(String k) {
			String p = parent.get(k);
			if (p == null || p.equals(k))
				return k;
			String root = find(p);
			parent.put(k, root);
			return root;
		}

		private void union(SelVar a, SelVar b) {
			String ra = find(key(a));
			String rb = find(key(b));
			if (!ra.equals(rb))
				parent.put(rb, ra);
		}

		private static List<IPrimitiveTerm> headTermsOf(IOntologyPredicateMapping m)
				throws MappingRewriterStructureException {
			List<IPrimitiveTerm> terms = new ArrayList<IPrimitiveTerm>();
			if (m instanceof PrimitiveConceptMapping) {
				terms.add(((PrimitiveConceptMapping) m).getHead().getObjectTerm());
			} else if (m instanceof PrimitiveRoleMapping) {
				terms.add(((PrimitiveRoleMapping) m).getHead().getFirstObjectTerm());
				terms.add(((PrimitiveRoleMapping) m).getHead().getSecondObjectTerm());
			} else if (m instanceof PrimitiveConceptAttributeMapping) {
				terms.add(((PrimitiveConceptAttributeMapping) m).getHead().getObjectTerm());
				terms.add(((PrimitiveConceptAttributeMapping) m).getHead().getValueTerm());
			} else if (m instanceof PrimitiveBlockMapping) {
				terms.addAll(((PrimitiveBlockMapping) m).getHead().getListIPrimitiveTerm());
			} else {
				throw new MappingRewriterStructureException("Unsupported kind of mapping: " + m.getClass().getName());
			}
			return terms;
		}
	}
}
