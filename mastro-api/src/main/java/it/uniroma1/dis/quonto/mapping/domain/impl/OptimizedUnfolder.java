package it.uniroma1.dis.quonto.mapping.domain.impl;

import it.uniroma1.dis.quonto.core.datasourcemanager.AbstractDataSourceManager;
import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.impl.EnnaryAtom;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * The {@link Unfolder} with the mappings indexed by predicate name, that follows the joins of the
 * query while choosing the mappings: a partial choice that binds a variable to term mappings of
 * different kind, functor or arity is dropped at once instead of being completed, and equal SQL
 * queries are returned once.
 */
public class OptimizedUnfolder {

	/**
	 * Groups the mappings by the name of the predicate of their head.
	 */
	public static Map<String, List<AbstractSingleGAVMapping>> precomputeDividedAbstractSingleGAVMappingCollection(
			Collection<? extends AbstractSingleGAVMapping> mappings) {
		Map<String, List<AbstractSingleGAVMapping>> map = new HashMap<String, List<AbstractSingleGAVMapping>>();
		for (AbstractSingleGAVMapping m : mappings) {
			String key = m.getHead().getAtomicSet().getName();
			List<AbstractSingleGAVMapping> list = map.get(key);
			if (list == null) {
				list = new LinkedList<AbstractSingleGAVMapping>();
				map.put(key, list);
			}
			list.add(m);
		}
		return map;
	}

	public static List<OutputStructure> unfold(Map<String, List<AbstractSingleGAVMapping>> map,
			IUnionOfConjunctiveQueries ucq, AbstractDataSourceManager adsm, boolean distinct,
			boolean singleSQLStatement, boolean generateObjectIdentifier, boolean polynomialCleaning)
			throws InterruptedException {
		return Unfolder.unfoldQueries(ucq.getConjunctiveQueries(), lookupByName(map), adsm, distinct,
				singleSQLStatement, generateObjectIdentifier, polynomialCleaning, true);
	}

	/**
	 * The number of SQL queries the unfolding of cq can give at most.
	 */
	public static int getMappingCartesianProductSize(Map<String, List<AbstractSingleGAVMapping>> map,
			IConjunctiveQuery cq) {
		return Unfolder.cartesianProductSize(cq, lookupByName(map));
	}

	private static Function<IAtom, List<AbstractSingleGAVMapping>> lookupByName(
			final Map<String, List<AbstractSingleGAVMapping>> map) {
		return new Function<IAtom, List<AbstractSingleGAVMapping>>() {
			public List<AbstractSingleGAVMapping> apply(IAtom atom) {
				// an n-ary atom stands for a block and is looked up by the block name
				String key = (atom instanceof EnnaryAtom) ? ((EnnaryAtom) atom).getName() : atom.getAtomicSet().getName();
				return map.get(key);
			}
		};
	}
}
