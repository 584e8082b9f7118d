/*
 * Models a path step that is a single binary relation. It is always simple with length 1, and
 * subclasses supply the atom linking two terms and their own path composition.
 */
package it.uniroma1.dis.quonto.core.domain.impl;

import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQueryBody;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITerm;

import java.util.Vector;

public abstract class BinaryRelation extends AtomicPath {

	public BinaryRelation(IDomainFactory df) {
		super(df);
	}

	/**
	 * ComposedPath.scomponi calls this with a null body.
	 */
	protected abstract IAtom getAtom(ITerm firstTerm, ITerm secondTerm, IConjunctiveQueryBody body);

	public boolean isSimple() {
		return true;
	}

	public abstract Vector<AtomicPath> getPathComposition();

	public int getLength() {
		return 1;
	}

}
