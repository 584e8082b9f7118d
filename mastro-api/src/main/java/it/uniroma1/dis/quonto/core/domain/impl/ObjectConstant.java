/*
 * An object constant is a Constant created with the flag set to true; copy asks the domain factory
 * for a new object constant with the same name.
 */
package it.uniroma1.dis.quonto.core.domain.impl;

import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITerm;

public class ObjectConstant extends Constant {

    ObjectConstant(IDomainFactory domainFactory, String name) {
        super(domainFactory, name, true);
    }

    public ITerm copy() {
        return getDomainFactory().getObjectConstant(this.getName());
    }
}
