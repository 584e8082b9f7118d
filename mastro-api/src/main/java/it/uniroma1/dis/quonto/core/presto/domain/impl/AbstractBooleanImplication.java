/*
 * Empty abstract base for IBooleanImplication implementations, adding no state or behaviour.
 */
package it.uniroma1.dis.quonto.core.presto.domain.impl;

import it.uniroma1.dis.quonto.core.presto.domain.IBooleanImplication;

public abstract class AbstractBooleanImplication implements IBooleanImplication {
}
