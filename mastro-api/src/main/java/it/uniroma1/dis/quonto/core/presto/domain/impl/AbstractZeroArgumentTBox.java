/*
 * Empty abstract base for IZeroArgumentTBox implementations, adding no state or behaviour.
 */
package it.uniroma1.dis.quonto.core.presto.domain.impl;

import it.uniroma1.dis.quonto.core.presto.domain.IZeroArgumentTBox;

public abstract class AbstractZeroArgumentTBox implements IZeroArgumentTBox{

}
