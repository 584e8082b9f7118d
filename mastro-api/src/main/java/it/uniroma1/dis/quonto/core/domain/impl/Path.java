package it.uniroma1.dis.quonto.core.domain.impl;

import it.uniroma1.dis.quonto.core.domain.IAtomicSet;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.exceptions.QuontoPreconditionException;

import java.util.Vector;

public abstract class Path extends AbstractQuontoBaseDomain {
	
	protected IConjunctiveQuery cq;
	protected static int count = 0;

	public Path(IDomainFactory df) {
		super(df);
	}
	
	abstract IConjunctiveQuery getCQAtoms(Variable x, Variable y);
	
	public abstract boolean isSimple ();
	public abstract java.util.Vector<AtomicPath> getPathComposition();

	
	public Path composePathWith(Path path){
		return getDomainFactory().getNewComposedPath(this,path);
	}
	
	/**
	 * Composes the Vector of path.
	 * 
	 * @param df
	 * @param vectorOfPath
	 * @return the composed path
	 */
	static Path composeVectorOfPath(IDomainFactory df, Vector<Path> vectorOfPath) {
		// Null or empty input throws; a single path is returned as is, with no composition.
		if (vectorOfPath == null || vectorOfPath.size() == 0) {
			throw new QuontoPreconditionException("The list of path is empty!");
		} else if (vectorOfPath.size() == 1) {
			return vectorOfPath.firstElement();
		} else {// we need to compose at least two path!
			// chose the first two path in the vector
			Path firstPath = vectorOfPath.get(0);
			Path secondPath = vectorOfPath.get(1);
			if (vectorOfPath.size() == 2) {
				return df.getNewComposedPath(firstPath, secondPath);
			} else {
				// With 5 paths, the first two are passed separately and paths 3 to 5 fill
				// restOfPath at indices 0 to 2.
				Path[] restOfPath = new Path[vectorOfPath.size() - 2];
				for (int i = 2; i < vectorOfPath.size(); i++) {
					restOfPath[i - 2] = vectorOfPath.get(i);
				}
				return df.getNewComposedPath(firstPath, secondPath, restOfPath);
			}
		}
	}

	abstract public int getLength();

	/**
	 * Returns <code>true</code> if the <code>Path</code> has a mention for
	 * the given atomic set <code>Q</code>.
	 */
	abstract public boolean hasMentionFor(IAtomicSet Q);
}
