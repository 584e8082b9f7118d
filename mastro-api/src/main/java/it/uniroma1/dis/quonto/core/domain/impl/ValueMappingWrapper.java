package it.uniroma1.dis.quonto.core.domain.impl;

import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.mapping.domain.impl.ValueMapping;

/**
 * Wrapper for ValueMapping object.
 * 
 * A ValueMappingWrapper object is intended to be coupled with a ValueMapping object, to make the former work
 * with the logic of a term.
 * In particular a ValueMapping object does not have a name concept, thus not making suitable for substitution. 
 * By contrast, the ValueMappingWrapper instead has a name, making it suitable to work with substitutions.
 * 
 * @note Use with care.
 * 
 *
 */
public class ValueMappingWrapper extends Variable {
	/**
	 * getName, hashCode and toString read the SQL variable from this mapping on every call, so a
	 * change to the mapping shows up at once. The name handed to the superclass is taken only
	 * once, at construction.
	 */
	ValueMapping vm=null;
	/**
	 * 
	 * @param df The domain factory to use
	 * @param vm The auxiliary ValueMapping object that will be used for synchronization
	 */
	public ValueMappingWrapper(IDomainFactory df, ValueMapping vm) {
		super(df, vm.getSqlVariable());
		this.vm = vm;
	}
	
	
	/* (non-Javadoc)
	 * @see it.uniroma1.dis.quonto.core.domain.impl.Variable#getName()
	 */
	public String getName() {
		return vm.getSqlVariable();
	}
	
	/* (non-Javadoc)
	 * @see it.uniroma1.dis.quonto.core.domain.impl.Variable#hashCode()
	 */
	@Override
	public int hashCode() 
	{
		return vm.getSqlVariable().hashCode();
	}
	
	/* (non-Javadoc)
	 * @see it.uniroma1.dis.quonto.core.domain.impl.Variable#toString()
	 */
	public String toString() {
		return vm.getSqlVariable();
	}
	
	/**
	 * @note The returned object shares the same ValueMapping vm
	 */
	public ITerm copy() {
		// Every copy wraps the same mapping, so copies and the original stay in step with each
		// other.
		return new ValueMappingWrapper(getDomainFactory(),vm);
	}
		

}
