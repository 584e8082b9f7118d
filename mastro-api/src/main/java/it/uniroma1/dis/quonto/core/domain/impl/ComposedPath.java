/*
 * Represents two or more paths chained into one flat sequence of atomic steps, and turns that
 * sequence into a conjunctive query over two variables. The constructor flattens every part
 * through getPathComposition into coda. It splits coda into segments, one per binary relation, and
 * records their sizes in indice. getCQAtoms builds two chains of atoms, one from firstVar and one
 * from secondVar, each walking all segments and ending at the shared variable x_num_2. Equality,
 * hash code and text form all come from coda, while hasMentionFor asks the original parts.
 */
package it.uniroma1.dis.quonto.core.domain.impl;

import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IAtomicSet;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Vector;

public class ComposedPath extends Path {
	/**
	 * Becomes true at the first binary relation; until then, test roles join segment 0.
	 */
	private boolean started = false;
	// sizes of the segments of coda: each segment holds one binary relation and the test roles next to it
	private int[] indice = new int[2];
	/**
	 * Zero-based number of the segment being filled; index + 1 is the segment count that
	 * scomponiSX and scomponiDX walk.
	 */
	private int index = 0;
	/**
	 * Number of steps in the current segment, copied into indice[index] after each addition.
	 */
	private int currentSize = 0;
	/**
	 * Counts binary relations only; test roles do not add to it.
	 */
	private int length = 0;
	/**
	 * Value of count taken at construction; it tags the variable names that getCQAtoms generates.
	 */
	private int num;
	private Path firstPath;
	private Path secondPath;
	private Path[] restPath;
	/**
	 * All atomic steps in order, flattened from firstPath, secondPath and restPath.
	 */
	private LinkedList<AtomicPath> coda = new LinkedList<AtomicPath>();

	/**
	 * Order matters here: creaLista must run after the three path fields are set, because it reads
	 * them.
	 */
	ComposedPath(IDomainFactory mydf, Path first, Path second, Path... paths) {
		super(mydf);
		firstPath = first;
		secondPath = second;
		restPath = paths;
		count++;
		num = count;
		creaLista();		
	}

	/**
	 * In the variable list, positions 0 and 1 are the endpoints, 2 is the meeting variable
	 * x_num_2, and 3 to index + 2 are the joints between segments. For example, with index 2 the
	 * left chain is firstVar -> s_num_3 -> s_num_4 -> x_num_2 and the right chain is secondVar ->
	 * d_num_3 -> d_num_4 -> x_num_2. Both chains are copied into this.cq.
	 */
	IConjunctiveQuery getCQAtoms(Variable firstVar, Variable secondVar) {
		this.cq = getDomainFactory().getConjunctiveQuery();
		ArrayList<Variable> varsx = new ArrayList<Variable>();
		Variable xi = (getDomainFactory().getVariable("x_" + num	+ "_2"));
		varsx.add(firstVar);
		varsx.add(secondVar);
		varsx.add(xi);
		// One joint variable per segment boundary, index in all; the s_ prefix keeps them apart
		// from the right chain's d_ ones.
		for (int j = 3; j < (index + 3); j++)
			varsx.add(getDomainFactory().getVariable(("s_" + num + "_" + j)));
		ArrayList<Variable> vardx = new ArrayList<Variable>();
		vardx.add(firstVar);
		vardx.add(secondVar);
		vardx.add(xi);
		for (int j = 3; j < (index + 3); j++)
			vardx.add(getDomainFactory().getVariable(("d_" + num + "_" + j)));
		IConjunctiveQuery[] cqSX = scomponiSX(varsx);
		IConjunctiveQuery[] cqDX = scomponiDX(vardx);
		for (int l = 0; l < cqSX.length; l++) {
			Iterator<IAtom> it = cqSX[l].getConjunctedAtoms().iterator();
			while (it.hasNext())
				cq.addConjunctedQueryAtom(it.next());
		}
		for (int l = 0; l < cqDX.length; l++) {
			Iterator<IAtom> it = cqDX[l].getConjunctedAtoms().iterator();
			while (it.hasNext())
				cq.addConjunctedQueryAtom(it.next());
		}
		return cq;
	}

	/**
	 * Consumes a clone of coda, taking indice[j] steps per segment, so coda itself stays intact
	 * for later calls. Segment j runs from vars(j + 2), or vars(0) for the first segment, to
	 * vars(j + 3), or vars(2) for the last. A lone segment goes straight from vars(0) to vars(2).
	 */
	private IConjunctiveQuery[] scomponiSX(ArrayList<Variable> vars) {
		LinkedList<AtomicPath> subPath = new LinkedList<AtomicPath>();
		LinkedList<AtomicPath> codaApp = (LinkedList<AtomicPath>) coda.clone();
		IConjunctiveQuery[] arrayCQ = new IConjunctiveQuery[index + 1];
		for (int j = 0; j <= index; j++) {
			subPath.clear();
			for (int h = 0; h < indice[j]; h++)
				subPath.add(codaApp.removeFirst());
			switch (index) {
			case 0:
				arrayCQ[j] = scomponi(subPath, vars.get(0), vars.get(2));
				break;
			default:
				if (j == index)
					arrayCQ[j] = scomponi(subPath, vars.get(j + 2), vars.get(2));
				else if (j == 0)
					arrayCQ[j] = scomponi(subPath, vars.get(0), vars.get(j + 3));
				else
					arrayCQ[j] = scomponi(subPath, vars.get(j + 2), vars.get(j + 3));
				break;
			}
		}
		return arrayCQ;
	}

	/**
	 * Same segmentation as scomponiSX, but the first segment starts at vars(1), so the right chain
	 * mirrors the left one.
	 */
	private IConjunctiveQuery[] scomponiDX(ArrayList<Variable> vars) {
		LinkedList<AtomicPath> subPath = new LinkedList<AtomicPath>();
		LinkedList<AtomicPath> codaApp = (LinkedList<AtomicPath>) coda.clone();
		IConjunctiveQuery[] arrayCQ = new IConjunctiveQuery[index + 1];
		for (int j = 0; j <= index; j++) {
			subPath.clear();
			for (int h = 0; h < indice[j]; h++)
				subPath.add(codaApp.removeFirst());
			switch (index) {
			case 0:
				arrayCQ[j] = scomponi(subPath, vars.get(1), vars.get(2));
				break;
			default:
				if (j == index)
					arrayCQ[j] = scomponi(subPath, vars.get(j + 2), vars.get(2));
				else if (j == 0)
					arrayCQ[j] = scomponi(subPath, vars.get(1), vars.get(j + 3));
				else
					arrayCQ[j] = scomponi(subPath, vars.get(j + 2), vars.get(j + 3));
				break;
			}

		}
		return arrayCQ;

	}

	/**
	 * Translates one segment into atoms. Test roles seen before the binary relation constrain x,
	 * those after it constrain y, and the relation links x to y. The list passed in is emptied as
	 * it goes.
	 */
	private IConjunctiveQuery scomponi(LinkedList<AtomicPath> path,	Variable x, Variable y) {
		IConjunctiveQuery cq1 = getDomainFactory()	.getConjunctiveQuery();
		boolean partesinistra = true;
		while (path.size() > 0) {
			AtomicPath obj = path.remove();
			if (obj instanceof TestRole) {
				if (partesinistra)
					for (IAtom atom : ((TestRole) obj).getAtom(x, null))
						cq1.addConjunctedQueryAtom(atom);
				else
					for (IAtom atom : ((TestRole) obj).getAtom(y, null))
						cq1.addConjunctedQueryAtom(atom);
			} else {
				// From here on, any further test role applies to the target variable y.
				partesinistra = false;
				if (obj instanceof BinaryRelation)
					cq1.addConjunctedQueryAtom((((BinaryRelation) obj).getAtom(x, y, null)));
			}
		}
		return cq1;
	}

	/**
	 * Each part's getPathComposition yields atomic steps, so nested composed paths are flattened
	 * rather than kept as units.
	 */
	private void creaLista() {
		LinkedList<Path> listTot = new LinkedList<Path>();
		listTot.addAll(firstPath.getPathComposition());
		listTot.addAll(secondPath.getPathComposition());
		for (int i = 0; i < restPath.length; i++) {
			listTot.addAll(restPath[i].getPathComposition());
		}
		Iterator<Path> it = listTot.iterator();
		while (it.hasNext()) {
			Path obj = it.next();
			if (obj instanceof BinaryRelation) 
				addBinRel((BinaryRelation) obj);
			else if (obj instanceof TestRole) 
				addTestRole((TestRole) obj);
		}
	}

	/**
	 * Opens a new segment for every binary relation except the first, which extends segment 0 so
	 * that leading test roles stay with it. Example: steps T1 R1 T2 R2 T3 give indice [3, 2],
	 * index 1 and length 2.
	 */
	private void addBinRel(BinaryRelation br) {
		length++;
		if (!started) {
			started = true;
			currentSize++;
		} else {
			index++;
			// Doubles indice when the new segment number no longer fits.
			if (index >= indice.length) {
				int[] nuovo = new int[2 * indice.length];
				System.arraycopy(indice, 0, nuovo, 0, indice.length);
				indice = nuovo;
			}
			currentSize = 1;
		}
	    coda.addLast(br);
	    indice[index] = currentSize;
	}

	/**
	 * Appends to the current segment; before any relation, that is segment 0.
	 */
	private void addTestRole(TestRole test) {
		coda.addLast(test);
		currentSize += 1;
		indice[index] = currentSize;
	}

	public Path getFirstPath() {
		return firstPath;
	}

	public Path getSecondPath() {
		return secondPath;
	}

	public Path[] getRestPath() {
		return restPath;
	}

	/**
	 * Equal when the flattened steps match in order, whatever parts the paths were built from.
	 */
	public boolean equals(Object o) {
		if (o == null)
			return false;
		if (getClass() != o.getClass())
			return false;
		ComposedPath cp = (ComposedPath) o;
		return cp.coda.equals(this.coda);
	}

	public int getLength() {
		return length;
	}

	public Vector<AtomicPath> getPathComposition() {
		return new Vector<AtomicPath>(coda);
	}

	public boolean isSimple() {
		if (length == 1) {
			return true;
		} else
			return false;
	}

	public String toString() {
		String result = "";
		Iterator<AtomicPath> it = coda.iterator();
		while (it.hasNext()) {
			result += it.next().toString();
			if (it.hasNext())
				result += " o ";
		}
		return result;
	}

	/**
	 * Sums the element hashes, so equal coda lists give equal codes; the order of steps does not
	 * change the result.
	 */
	public int hashCode() {
		int hscode = 0;
		Iterator<AtomicPath> it = coda.iterator();
		while (it.hasNext())
			hscode += 31 * it.next().hashCode();
		
		return hscode;
	}

	/**
	 * Asks the original parts rather than coda, stopping at the first part that mentions set.
	 */
	public boolean hasMentionFor(IAtomicSet set) {
		if (firstPath.hasMentionFor(set))
			return true;
		if (secondPath.hasMentionFor(set))
			return true;
		for (Path p : restPath)
			if (p.hasMentionFor(set))
				return true;
		return false;
	}
}
