/*
 * Empty abstract base for IPredicate implementations, adding no state or behaviour.
 */
package it.uniroma1.dis.quonto.core.presto.domain.impl;

import it.uniroma1.dis.quonto.core.presto.domain.IPredicate;

public abstract class AbstractPredicate implements IPredicate{
}
