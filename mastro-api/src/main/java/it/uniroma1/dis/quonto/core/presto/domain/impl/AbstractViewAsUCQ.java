/*
 * Empty abstract base for IViewAsUCQ implementations, adding no state or behaviour.
 */
package it.uniroma1.dis.quonto.core.presto.domain.impl;

import it.uniroma1.dis.quonto.core.presto.domain.IViewAsUCQ;

public abstract class AbstractViewAsUCQ implements IViewAsUCQ{

}
