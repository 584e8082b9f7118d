package it.uniroma1.dis.quonto.core.domain.impl;

import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQueryBody;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITerm;

import java.util.Set;

/**
 * A test role: a step of a path that checks a set on the current element without moving along a
 * relation. As in ComposedPath, only binary relations count in the length, so a test role alone
 * has length 0 and is not simple.
 */
public abstract class TestRole extends AtomicPath
{
	public TestRole(IDomainFactory df) {
		super(df);
	}

	/**
	 * The atoms that test the given term; ComposedPath adds them to the path's query.
	 */
	protected abstract Set<IAtom> getAtom(ITerm term, IConjunctiveQueryBody body);

	public boolean isSimple() {
		return getLength() == 1;
	}

	public int getLength() {
		return 0;
	}
}
