package it.uniroma1.dis.quonto.mapping.domain.impl;

import it.uniroma1.dis.quonto.core.datasourcemanager.AbstractDataSourceManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.AbstractDataTypeManager;
import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IAtomicSet;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.impl.BinaryAtom;
import it.uniroma1.dis.quonto.core.domain.impl.Constant;
import it.uniroma1.dis.quonto.core.domain.impl.DepthOneGroundTerm;
import it.uniroma1.dis.quonto.core.domain.impl.EnnaryAtom;
import it.uniroma1.dis.quonto.core.domain.impl.OperatorAtom;
import it.uniroma1.dis.quonto.core.domain.impl.TernaryAtom;
import it.uniroma1.dis.quonto.core.domain.impl.UnaryAtom;
import it.uniroma1.dis.quonto.core.domain.impl.ValueConstant;
import it.uniroma1.dis.quonto.core.domain.impl.Variable;
import it.uniroma1.dis.quonto.core.exceptions.QuontoPreconditionException;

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
import java.util.function.Function;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Unfolds conjunctive queries over single GAV mappings into SQL. For every query atom one mapping
 * of its predicate is chosen; each choice of mappings gives one SQL query whose FROM clause holds
 * the mapping bodies, whose WHERE clause equates the SQL variables of the term mappings bound to
 * the same query variable (or to a query constant), and whose SELECT clause returns the SQL
 * variables of the head terms. A choice in which a variable is bound to term mappings of different
 * kind, functor or arity has no answers and gives no SQL.
 * <p>
 * Each result is an {@link OutputStructure} holding the SQL and one {@link IdentifierStructure}
 * per head term: the functor of the object term (or "topd" for values) and the positions of its
 * fields in the select list.
 */
public class Unfolder {

	static Logger logger = LoggerFactory.getLogger(Unfolder.class);

	private static final String TOPD = "topd";
	private static final String ALIAS = "T";

	/**
	 * Groups the mappings by the atomic set of their head.
	 */
	public static Map<IAtomicSet, List<AbstractSingleGAVMapping>> precomputeDividedAbstractSingleGAVMappingCollection(
			Collection<? extends AbstractSingleGAVMapping> mappings) {
		Map<IAtomicSet, List<AbstractSingleGAVMapping>> map = new HashMap<IAtomicSet, List<AbstractSingleGAVMapping>>();
		for (AbstractSingleGAVMapping m : mappings) {
			IAtomicSet key = m.getHead().getAtomicSet();
			List<AbstractSingleGAVMapping> list = map.get(key);
			if (list == null) {
				list = new LinkedList<AbstractSingleGAVMapping>();
				map.put(key, list);
			}
			list.add(m);
		}
		return map;
	}

	public static List<OutputStructure> unfold(Map<IAtomicSet, List<AbstractSingleGAVMapping>> map,
			IUnionOfConjunctiveQueries ucq, AbstractDataSourceManager adsm, boolean distinct,
			boolean singleSQLStatement, boolean generateObjectIdentifier, boolean polynomialCleaning)
			throws InterruptedException {
		return unfoldQueries(ucq.getConjunctiveQueries(), lookupByAtomicSet(map), adsm, distinct, singleSQLStatement,
				generateObjectIdentifier, polynomialCleaning, false);
	}

	public static List<OutputStructure> unfold(Map<IAtomicSet, List<AbstractSingleGAVMapping>> map,
			IConjunctiveQuery cq, AbstractDataSourceManager adsm, boolean distinct, boolean singleSQLStatement,
			boolean generateObjectIdentifier, boolean polynomialCleaning) throws InterruptedException {
		List<IConjunctiveQuery> cqs = new LinkedList<IConjunctiveQuery>();
		cqs.add(cq);
		return unfoldQueries(cqs, lookupByAtomicSet(map), adsm, distinct, singleSQLStatement,
				generateObjectIdentifier, polynomialCleaning, false);
	}

	/**
	 * Splits the body of the query into the groups of atoms linked by shared variables (constants
	 * do not link atoms). Operator atoms are left out.
	 */
	public static Set<Set<IAtom>> computeConnectedComponents(IConjunctiveQuery cq) {
		List<IAtom> atoms = new ArrayList<IAtom>();
		for (IAtom a : cq.getConjunctedAtoms()) {
			if (!(a instanceof OperatorAtom))
				atoms.add(a);
		}
		Set<Set<IAtom>> components = new HashSet<Set<IAtom>>();
		Set<IAtom> visited = new HashSet<IAtom>();
		for (IAtom start : atoms) {
			if (visited.contains(start))
				continue;
			Set<IAtom> component = new LinkedHashSet<IAtom>();
			LinkedList<IAtom> toVisit = new LinkedList<IAtom>();
			toVisit.add(start);
			visited.add(start);
			while (!toVisit.isEmpty()) {
				IAtom current = toVisit.removeFirst();
				component.add(current);
				for (IAtom other : atoms) {
					if (!visited.contains(other) && shareVariable(current, other)) {
						visited.add(other);
						toVisit.add(other);
					}
				}
			}
			components.add(component);
		}
		return components;
	}

	private static Function<IAtom, List<AbstractSingleGAVMapping>> lookupByAtomicSet(
			final Map<IAtomicSet, List<AbstractSingleGAVMapping>> map) {
		return new Function<IAtom, List<AbstractSingleGAVMapping>>() {
			public List<AbstractSingleGAVMapping> apply(IAtom atom) {
				// n-ary atoms stand for blocks, which no GAV mapping defines
				return (atom instanceof EnnaryAtom) ? null : map.get(atom.getAtomicSet());
			}
		};
	}

	/**
	 * The unfolding shared with {@link OptimizedUnfolder}. With prune set, the atoms are ordered so
	 * that joined atoms come one after the other, a partial choice of mappings is dropped as soon as
	 * it binds a variable inconsistently, and equal SQL queries are returned once.
	 */
	static List<OutputStructure> unfoldQueries(List<IConjunctiveQuery> cqs,
			Function<IAtom, List<AbstractSingleGAVMapping>> candidates, AbstractDataSourceManager adsm,
			boolean distinct, boolean singleSQLStatement, boolean generateObjectIdentifier,
			boolean polynomialCleaning, boolean prune) throws InterruptedException {

		List<IConjunctiveQuery> queries = polynomialCleaning ? removeContainedQueries(cqs) : cqs;
		List<OutputStructure> result = new LinkedList<OutputStructure>();

		for (IConjunctiveQuery cq : queries) {
			List<IAtom> atoms = new ArrayList<IAtom>();
			List<OperatorAtom> operators = new LinkedList<OperatorAtom>();
			for (IAtom a : cq.getConjunctedAtoms()) {
				if (a instanceof OperatorAtom)
					operators.add((OperatorAtom) a);
				else
					atoms.add(a);
			}
			if (prune)
				atoms = orderByJoins(atoms);

			List<List<AbstractSingleGAVMapping>> choices = new ArrayList<List<AbstractSingleGAVMapping>>();
			boolean empty = false;
			for (IAtom a : atoms) {
				List<AbstractSingleGAVMapping> l = candidates.apply(a);
				if (l == null || l.isEmpty()) {
					empty = true;
					break;
				}
				choices.add(l);
			}
			if (empty) {
				logger.debug("No mapping for some atom of " + cq + ": the query has no unfolding");
				continue;
			}
			AbstractSingleGAVMapping[] chosen = new AbstractSingleGAVMapping[atoms.size()];
			choose(0, cq, atoms, operators, choices, chosen, adsm, distinct, generateObjectIdentifier, prune,
					result);
		}

		if (prune)
			result = new LinkedList<OutputStructure>(new LinkedHashSet<OutputStructure>(result));
		if (singleSQLStatement)
			result = mergeInSingleStatements(result, adsm, distinct);
		return result;
	}

	/**
	 * The number of SQL queries the unfolding of the query can give at most: the product of the
	 * number of mappings of each of its atoms.
	 */
	static int cartesianProductSize(IConjunctiveQuery cq, Function<IAtom, List<AbstractSingleGAVMapping>> candidates) {
		long size = 1;
		for (IAtom a : cq.getConjunctedAtoms()) {
			if (a instanceof OperatorAtom)
				continue;
			List<AbstractSingleGAVMapping> l = candidates.apply(a);
			size *= (l == null) ? 0 : l.size();
			if (size > Integer.MAX_VALUE)
				return Integer.MAX_VALUE;
		}
		return (int) size;
	}

	private static void choose(int k, IConjunctiveQuery cq, List<IAtom> atoms, List<OperatorAtom> operators,
			List<List<AbstractSingleGAVMapping>> choices, AbstractSingleGAVMapping[] chosen,
			AbstractDataSourceManager adsm, boolean distinct, boolean generateObjectIdentifier, boolean prune,
			List<OutputStructure> result) throws InterruptedException {
		if (Thread.interrupted())
			throw new InterruptedException("Unfolding interrupted");
		if (k == atoms.size()) {
			OutputStructure os = buildOutputStructure(cq, atoms, chosen, operators, adsm, distinct,
					generateObjectIdentifier);
			if (os != null)
				result.add(os);
			return;
		}
		for (AbstractSingleGAVMapping m : choices.get(k)) {
			chosen[k] = m;
			if (prune && bindTerms(atoms, chosen, k + 1, new SpjQuery()) == null)
				continue;
			choose(k + 1, cq, atoms, operators, choices, chosen, adsm, distinct, generateObjectIdentifier, prune,
					result);
		}
		chosen[k] = null;
	}

	/**
	 * Builds the SQL for one choice of mappings, or returns null when the choice has no answers.
	 */
	private static OutputStructure buildOutputStructure(IConjunctiveQuery cq, List<IAtom> atoms,
			AbstractSingleGAVMapping[] chosen, List<OperatorAtom> operators, AbstractDataSourceManager adsm,
			boolean distinct, boolean generateObjectIdentifier) {

		SpjQuery spj = new SpjQuery();
		Map<ITerm, Image> images = bindTerms(atoms, chosen, atoms.size(), spj);
		if (images == null)
			return null;

		for (OperatorAtom op : operators) {
			spj.addOtherCond(operatorCondition(op, images));
		}

		List<Image> heads = new ArrayList<Image>();
		for (ITerm t : cq.getHead()) {
			Image img = images.get(t);
			if (img == null)
				throw new QuontoPreconditionException("The head term " + t + " of the query " + cq
						+ " does not occur in a mapped atom of its body");
			heads.add(img);
		}
		return selectHead(spj, heads, cq, adsm, distinct, generateObjectIdentifier);
	}

	/**
	 * Selects the SQL variables of the images of the head terms, in head order, and returns the
	 * query with the functor and the select positions of each head term.
	 */
	static OutputStructure selectHead(SpjQuery spj, List<Image> heads, IConjunctiveQuery cq,
			AbstractDataSourceManager adsm, boolean distinct, boolean generateObjectIdentifier) {
		List<IdentifierStructure> ids = new LinkedList<IdentifierStructure>();
		List<IdentifierStructure> signature = new LinkedList<IdentifierStructure>();
		int position = 0;
		int column = 0;
		for (Image img : heads) {
			int[] positions = new int[img.fields.length];
			for (int i = 0; i < img.fields.length; i++) {
				spj.addSelVar(img.fields[i]);
				positions[i] = position++;
			}
			ids.add(new IdentifierStructure(img.functor == null ? TOPD : img.functor, positions));
			signature.add(new IdentifierStructure(TOPD, new int[] { column++ }));
		}

		spj.setParameters(adsm, ids, distinct, generateObjectIdentifier, false);

		// With object identifiers the select list holds one built identifier per head term.
		return new OutputStructure(spj, generateObjectIdentifier ? signature : ids, cq);
	}

	/**
	 * Puts the bodies of the first n chosen mappings in the FROM clause of spj and equates the SQL
	 * variables bound to the same query term. Returns the image of every query variable, or null
	 * when some variable or constant is bound inconsistently.
	 */
	private static Map<ITerm, Image> bindTerms(List<IAtom> atoms, AbstractSingleGAVMapping[] chosen, int n,
			SpjQuery spj) {
		Map<ITerm, Image> images = new HashMap<ITerm, Image>();
		for (int k = 0; k < n; k++) {
			String alias = ALIAS + k;
			spj.addFromTable(new FromTable(alias, chosen[k].getBody()));
			List<ITerm> terms = termsOf(atoms.get(k));
			TermMapping[] tms = chosen[k].getTermMappings();
			if (tms.length != terms.size())
				return null;
			for (int j = 0; j < terms.size(); j++) {
				Image img = new Image(alias, tms[j]);
				ITerm t = terms.get(j);
				if (t instanceof Variable) {
					Image previous = images.get(t);
					if (previous == null) {
						images.put(t, img);
					} else {
						if (!previous.joinsWith(img))
							return null;
						for (int i = 0; i < img.fields.length; i++)
							spj.addJoinCond(new JoinCond(previous.fields[i], img.fields[i]));
					}
				} else if (t instanceof DepthOneGroundTerm) {
					DepthOneGroundTerm g = (DepthOneGroundTerm) t;
					List<ValueConstant> values = g.getConstants();
					if (img.functor == null || !img.functor.equals(g.getFunctor())
							|| values.size() != img.fields.length)
						return null;
					for (int i = 0; i < img.fields.length; i++)
						spj.addOtherCond(img.fields[i] + " = " + quote(values.get(i).getName()));
				} else if (t instanceof Constant) {
					if (img.functor != null || img.fields.length != 1)
						return null;
					spj.addOtherCond(img.fields[0] + " = " + literal(t.getName(), img.type));
				} else {
					throw new UnsupportedOperationException("Cannot unfold the term " + t + " of the atom "
							+ atoms.get(k));
				}
			}
		}
		return images;
	}

	/**
	 * A comparison between query terms becomes the same comparison between the SQL variables they
	 * are bound to (or SQL literals for constants).
	 */
	static String operatorCondition(OperatorAtom op, Map<ITerm, Image> images) {
		String operator = op.getOperator();
		if (!(operator.equals("=") || operator.equals("<>") || operator.equals("!=") || operator.equals("<")
				|| operator.equals("<=") || operator.equals(">") || operator.equals(">=")))
			throw new UnsupportedOperationException("The operator " + operator + " of " + op
					+ " cannot be unfolded over GAV mappings");
		List<ITerm> terms = new ArrayList<ITerm>(op.getTermCollection());
		if (terms.size() != 2)
			throw new UnsupportedOperationException("Only binary comparisons can be unfolded: " + op);
		return operand(terms.get(0), images, op) + " " + operator + " " + operand(terms.get(1), images, op);
	}

	private static String operand(ITerm t, Map<ITerm, Image> images, OperatorAtom op) {
		if (t instanceof Variable) {
			Image img = images.get(t);
			if (img == null || img.fields.length != 1)
				throw new QuontoPreconditionException("The variable " + t + " of " + op
						+ " must be bound to a single SQL variable of a mapped atom");
			return img.fields[0].toString();
		}
		return literal(t.getName(), null);
	}

	/**
	 * Removes every query whose body holds all the atoms of another query with the same head: its
	 * answers are among those of the other query (a containment test done in polynomial time).
	 */
	static List<IConjunctiveQuery> removeContainedQueries(List<IConjunctiveQuery> cqs) {
		List<IConjunctiveQuery> kept = new LinkedList<IConjunctiveQuery>();
		for (int i = 0; i < cqs.size(); i++) {
			IConjunctiveQuery q = cqs.get(i);
			boolean redundant = false;
			for (int j = 0; j < cqs.size() && !redundant; j++) {
				if (i == j)
					continue;
				IConjunctiveQuery other = cqs.get(j);
				// other's atoms are all in q; when the two hold the same atoms, the first is kept
				if (other.isContainedIn(q) && (j < i || !q.isContainedIn(other)))
					redundant = true;
			}
			if (!redundant)
				kept.add(q);
		}
		return kept;
	}

	/**
	 * Unions the queries with the same result signature into one SQL statement (with UNION when
	 * duplicates are removed, UNION ALL otherwise).
	 */
	static List<OutputStructure> mergeInSingleStatements(List<OutputStructure> list,
			AbstractDataSourceManager adsm, boolean distinct) {
		Map<List<IdentifierStructure>, List<OutputStructure>> groups = new LinkedHashMap<List<IdentifierStructure>, List<OutputStructure>>();
		for (OutputStructure os : list) {
			List<OutputStructure> g = groups.get(os.getFunctor());
			if (g == null) {
				g = new LinkedList<OutputStructure>();
				groups.put(os.getFunctor(), g);
			}
			g.add(os);
		}
		List<OutputStructure> merged = new LinkedList<OutputStructure>();
		for (Map.Entry<List<IdentifierStructure>, List<OutputStructure>> e : groups.entrySet()) {
			List<OutputStructure> g = e.getValue();
			if (g.size() == 1) {
				merged.add(g.get(0));
				continue;
			}
			Set<String> sqls = new LinkedHashSet<String>();
			for (OutputStructure os : g)
				sqls.add(os.getSQLString());
			String sql;
			if (distinct) {
				sql = adsm.createUnionDistinct(sqls);
			} else {
				StringBuilder b = new StringBuilder();
				for (String s : sqls) {
					if (b.length() > 0)
						b.append(" UNION ALL ");
					b.append("(").append(s).append(")");
				}
				sql = b.toString();
			}
			// rows may come from different queries, so no single origin query describes them
			merged.add(new OutputStructure(sql, e.getKey(), null));
		}
		return merged;
	}

	/**
	 * Orders the atoms so that each one, where possible, shares a variable with an atom before it.
	 */
	static List<IAtom> orderByJoins(List<IAtom> atoms) {
		List<IAtom> ordered = new ArrayList<IAtom>();
		List<IAtom> left = new LinkedList<IAtom>(atoms);
		while (!left.isEmpty()) {
			IAtom next = null;
			for (IAtom a : left) {
				for (IAtom o : ordered) {
					if (shareVariable(a, o)) {
						next = a;
						break;
					}
				}
				if (next != null)
					break;
			}
			if (next == null)
				next = left.get(0);
			left.remove(next);
			ordered.add(next);
		}
		return ordered;
	}

	private static boolean shareVariable(IAtom a, IAtom b) {
		for (ITerm t : a.getTermCollection()) {
			if (t instanceof Variable && b.getTermCollection().contains(t))
				return true;
		}
		return false;
	}

	static List<ITerm> termsOf(IAtom atom) {
		List<ITerm> terms = new ArrayList<ITerm>();
		if (atom instanceof UnaryAtom) {
			terms.add(((UnaryAtom) atom).getTerm());
		} else if (atom instanceof BinaryAtom) {
			terms.add(((BinaryAtom) atom).getFirstTerm());
			terms.add(((BinaryAtom) atom).getSecondTerm());
		} else if (atom instanceof TernaryAtom) {
			terms.add(((TernaryAtom) atom).getFirstTerm());
			terms.add(((TernaryAtom) atom).getSecondTerm());
			terms.add(((TernaryAtom) atom).getThirdTerm());
		} else {
			terms.addAll(atom.getTermCollection());
		}
		return terms;
	}

	/**
	 * A value is written bare when its type needs no quotation marks and it is a number, quoted
	 * otherwise.
	 */
	static String literal(String value, String type) {
		boolean number = value.matches("-?[0-9]+(\\.[0-9]+)?");
		if (number && (type == null || !AbstractDataTypeManager.requiresQuotationMarks(type)))
			return value;
		return quote(value);
	}

	static String quote(String value) {
		return "'" + value.replace("'", "''") + "'";
	}

	/**
	 * What a query term is bound to by a term mapping: the functor of an object term (null for a
	 * value), its SQL variables qualified by the alias of the mapping body, and the value type.
	 */
	static class Image {
		String functor;
		SelVar[] fields;
		String type;

		Image(String functor, SelVar[] fields, String type) {
			this.functor = functor;
			this.fields = fields;
			this.type = type;
		}

		Image(String alias, TermMapping tm) {
			String[] vars = tm.getSqlVariables();
			fields = new SelVar[vars.length];
			for (int i = 0; i < vars.length; i++)
				fields[i] = new SelVar(alias, vars[i]);
			if (tm instanceof ObjectMapping)
				functor = ((ObjectMapping) tm).getFunctor();
			else if (tm instanceof ValueMapping)
				type = ((ValueMapping) tm).getType();
		}

		boolean joinsWith(Image other) {
			if (fields.length != other.fields.length)
				return false;
			if (functor == null)
				return other.functor == null;
			return functor.equals(other.functor);
		}
	}
}
