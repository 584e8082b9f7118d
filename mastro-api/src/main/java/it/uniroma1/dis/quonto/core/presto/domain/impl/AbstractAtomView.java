/*
 * Empty abstract base for IAtomView implementations, adding no state or behaviour.
 */
package it.uniroma1.dis.quonto.core.presto.domain.impl;

import it.uniroma1.dis.quonto.core.presto.domain.IAtomView;

public abstract class AbstractAtomView implements IAtomView {
}
