package it.uniroma1.dis.quonto.core.domain;

/**
 * It represents a value set.
 * An IValueSet is a generalization of an {@link IClass}, but may also be a single {@link Constant},
 * an operator immplementation on a data domain or a {@link IValueSet} with a mapping implementation
 * on another one. A general IValueSet may specifically be:
 * <ul>
 *  <li> A {@link Constant} </li>
 *  <li> An {@link AtomicValueSet} </li>
 *  <li> A Set created by mapping a basic concept or a complex value set </li>
 *  <li> A NumericIntervalBasedValueSet </li>
 *  <li> A StringOperatorBasedValueSet </li>
 * </ul>
 *
 * @see AtomicValueSet
 * @see Constant
 * @see DataTypeMapping
 * @see IClass
 * @see NumericIntervalBasedValueSet
 * @see StringOperatorBasedValueSet
 */
public interface IValueSet extends IIncluding {

    /**
     * Gets the term out of this ivalueset that corresponds to the given input atom
     * of this ivalueset
     *
     * @param valSetAtom
     * @return the equivalent term from this IValueSet corresponding to the valSetAtom
     */
    ITerm getPropagatedTerm(IAtom valSetAtom);

}
