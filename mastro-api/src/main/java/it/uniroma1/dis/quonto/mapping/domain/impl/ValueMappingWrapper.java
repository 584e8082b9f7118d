package it.uniroma1.dis.quonto.mapping.domain.impl;

import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.impl.Variable;

/**
 * Wrapper for ValueMapping over a Variable.
 *
 */
public class ValueMappingWrapper extends Variable{
	ValueMapping vm = null;
	
	/**
	 * Constructs a Value Mapping wrapper from the specified value mapping and domain factory.
	 * @param df The domain factory of the value mapping.
	 * @param vm The value mapping, which will be wrapped in this Variable.
	 */
	public ValueMappingWrapper(IDomainFactory df, ValueMapping vm) {
		// A null vm throws here, before the Variable is built.
		super(df, vm.getSqlVariable());
		this.vm = vm;
	}
	/**
	 * The name, hash and text all come from the wrapped mapping's sql variable, not from the name
	 * stored in Variable.
	 */
	public String getName() {
		return vm.getSqlVariable();
	}
	public int hashCode(){
		return vm.getSqlVariable().hashCode();
	}
	
	public String toString() {
		return vm.getSqlVariable();
	}

	/* (non-Javadoc)
	 * @see it.uniroma1.dis.quonto.core.domain.impl.Variable#copy()
	 */
	@Override
	public ITerm copy() {
		// The copy wraps the same ValueMapping instance.
		return new ValueMappingWrapper(this.getDomainFactory(), this.vm);
	}
}
