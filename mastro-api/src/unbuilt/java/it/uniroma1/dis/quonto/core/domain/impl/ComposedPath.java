package it.uniroma1.dis.quonto.core.domain.impl;

import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Vector;

/**
 * In the present implementation, a path is expressed as a list of binary relations and test roles. 
 * Examples of such paths could be: 
 * $ p’ = P_1.P_2.P_3  $
 * $ p’’ = P_1.P_2.P_3.P_4.P_5 $
 * 
 * Where $ P_1, ... P_5 $ are atomic paths (either binary relations or test roles). 
 * 
 * Given the 2 paths $p’$ and $p’’$, we want to be able to create a composed path
 * of this two paths $p = p’ o p’’$. The result path $p$ will be a list of elements:
 * $p = P_1 o ... o P_5$
 * where $P_1 ... P_5$ are all the elements of $p’$ and of $p’’$ (in the order given).
 * 
 * The ComposedPath is the implementation of the path $p$ of elements. 
 *
 */
public class ComposedPath extends Path {

	/** Number of inserted binary relations */
	private int length = 0;
	/** Unique number identifing the concrete ComposedPath instance of this class */
	private int num;
	
	/** Whether the first binary relation has already been added */
	private boolean started = false;
	private Path firstPath;
	private Path secondPath;
	/** Additional path(s) beyond the first 2 gived paths */
	private Path[] restPath;
	/**
	 * coda holds the flattened atomic elements in order. indice[j] is how many of them form
	 * sub-path j, so the first topIndex+1 entries of indice sum to coda's size.
	 */
	private LinkedList<AtomicPath> coda;
	private int[] indice;
	/** Incremented every time a binary relation is added after the first one */
	private int topIndex;
	/** Number of elements in the current sub-path */
	private int sizeP;

	/**
	 * Constructor of a ComposedPath.
	 * This version of the constructor accepts as arguments 2 Path elements (which are even possibly composite of other Path instances)
	 * plus an optional vector list of additional Path that has to be inserted in the path.
	 * 
	 * @param mydf	Instance of IDomainFactory
	 * @param first	First Path to be part of the ComposedPath
	 * @param second SEcond Path to be part of the ComposedPath
	 * @param paths Optional variable list of additional Path instances to be comprised in the ComposedPath
	 */
	ComposedPath(IDomainFactory mydf, Path first, Path second, Path ... paths) {
		super(mydf);
		coda = new LinkedList<AtomicPath>();
		topIndex = 0;
		// The starting capacity is 2; addBinRel doubles it whenever topIndex reaches the array
		// length.
		indice = new int[2];
		sizeP = 0;
		firstPath = first;
		secondPath = second;
		restPath = paths;
		// count is shared, so num is distinct per instance and keeps the x_num_2, s_num_j and
		// d_num_j variables of different composed paths apart in one query.
		count++;
		num = count;
		// This must run after firstPath, secondPath and restPath are set, because it reads them.
		creaLista();
	}

	/**
	 * Builds the conjunctive query which will be used
	 * in order to obtain pairs (result tuples) for this path.
	 * 
	 * @see Path#getCQAtoms(Variable, Variable)
	 */
	@Override
	IConjunctiveQuery getCQAtoms(Variable first, Variable second) {
		cq = getDomainFactory().getConjunctiveQuery();
		ArrayList<Variable> varsx = new ArrayList<Variable>();
		// Example with three binary relations (topIndex 2) and num 5: varsx is [first, second,
		// x_5_2, s_5_3, s_5_4].
		Variable xi = getDomainFactory().getVariable("x_"+num+"_"+2);
		varsx.add(first);
		varsx.add(second); 
		varsx.add(xi);
		// There is one intermediate variable per sub-path boundary, so topIndex of them.
		for (int j = 3; j < topIndex+3; j++) {
			varsx.add(getDomainFactory().getVariable("s_"+num+"_"+(j)));
		}
		ArrayList<Variable> vardx = new ArrayList<Variable>();
		vardx.add(first);
		vardx.add(second); 
		vardx.add(xi);
		for (int j = 3; j < topIndex+3; j++) {
			vardx.add(getDomainFactory().getVariable("d_"+num+"_"+(j)));
		}
		// The path is unfolded twice, from first and from second, and both chains end at the
		// shared xi. Their intermediate variables differ (s_ versus d_).
		IConjunctiveQuery[] cqSX = scomponiSX(varsx);
		IConjunctiveQuery[] cqDX = scomponiDX(vardx);
		
		for (int l = 0; l < cqSX.length; l++) {
			Iterator<IAtom> it1 = cqSX[l].getConjunctedAtoms().iterator();
			while (it1.hasNext()) {
				cq.addConjunctedQueryAtom(it1.next());
			}
		}
		for (int l = 0; l < cqDX.length; l++) {
			Iterator<IAtom> it1 = cqDX[l].getConjunctedAtoms().iterator();
			while (it1.hasNext()) {
				cq.addConjunctedQueryAtom(it1.next());
			}		
		}
		return cq;
	}
	
	/**
	 * This method partitions the calculation of the path in pieces: sub-paths. 
	 * Starting from i = 0 up to i = topIndex 
	 * 0 and x_i are the extreme of the first sub-path.
	 * x_i and x_i+1 of the i-th sub-path.
	 * x_topIndex and x_2 of the topIndex sub-path.
	 * 
	 * @param var
	 * @return array of IConjunctiveQuery where each element is produced by method scomponi using different index (produced in construction phase): indice - that is, different starting pairs of x_i - so that intermediate variables are replaced with s_identificativoPath_i. 
	 */
	private IConjunctiveQuery[] scomponiSX(ArrayList<Variable> var) {
		LinkedList<AtomicPath> subPath = new LinkedList<AtomicPath>();
		// The clone lets removeFirst consume the elements without emptying coda, so this can be
		// called more than once.
		LinkedList<AtomicPath> codaApp = (LinkedList<AtomicPath>)coda.clone();
		IConjunctiveQuery[] arrayCQ= new IConjunctiveQuery[topIndex+1];
		for (int j = 0; j <= topIndex; j++) {
			subPath.clear();
			// Sub-path j takes the next indice[j] elements in order.
			for (int h = 0; h < indice[j]; h++) {
				subPath.add(codaApp.removeFirst());
			}
			// With topIndex 2 the sub-paths are (first, s_3), (s_3, s_4) and (s_4, x_2). With
			// topIndex 0 there is a single sub-path (first, x_2).
			switch(topIndex) {
			case 0:
				arrayCQ[j] = scomponi(subPath, var.get(0), var.get(2));
				break;
			default:
				if (j == topIndex)
					arrayCQ[j] = scomponi(subPath, var.get(j+2), var.get(2));
				else if (j == 0)
					arrayCQ[j] = scomponi(subPath, var.get(0), var.get(j+3));
				else
					arrayCQ[j] = scomponi(subPath, var.get(j+2), var.get(j+3));
			}
		}
		return arrayCQ;
	}
	
	
	/**
	 * This is the same split as scomponiSX, but it starts from second and uses the d_ variables.
	 */
	private IConjunctiveQuery[] scomponiDX(ArrayList<Variable> var) {
		LinkedList<AtomicPath> subPath = new LinkedList<AtomicPath>();
		LinkedList<AtomicPath> codaApp = (LinkedList<AtomicPath>)coda.clone();
		IConjunctiveQuery[] arrayCQ = new IConjunctiveQuery[topIndex+1];
		for (int j = 0; j <= topIndex; j++) {
			subPath.clear();
			for (int h = 0; h < indice[j]; h++) {
				subPath.add(codaApp.removeFirst());
			}
			switch(topIndex) {
			case 0:
				arrayCQ[j] = scomponi(subPath, var.get(1), var.get(2));
				break;
			default:
				if (j == topIndex)
					arrayCQ[j] = scomponi(subPath, var.get(j+2), var.get(2));
				else if (j == 0)
					arrayCQ[j] = scomponi(subPath, var.get(1), var.get(j+3));
				else
					arrayCQ[j] = scomponi(subPath, var.get(j+2), var.get(j+3));
			}
		}
		return arrayCQ;
	}

	
	
	
	/**
	 * Builds the conjunctive query of a sub-path between x and y: test roles before the
	 * binary relation are applied to x, the ones after it to y.
	 */
	private IConjunctiveQuery scomponi(LinkedList<AtomicPath> path, Variable x, Variable y) {
		IConjunctiveQuery cq1 = getDomainFactory().getConjunctiveQuery();
		// Test roles seen before the binary relation constrain x, and those after it constrain y.
		// The given list is emptied.
		boolean partesinistra = true;
		AtomicPath obj;
		// By construction each sub-path holds at most one binary relation, plus any test roles, so
		// at most one relation atom is added.
		while (path.size() > 0) {
			obj = path.remove();
			if (obj instanceof TestRole) {
				if (partesinistra) {
					for (IAtom atom : ((TestRole)obj).getAtom(x, null))
						cq1.addConjunctedQueryAtom(atom);
					continue;
				}
				for (IAtom atom : ((TestRole)obj).getAtom(y, null))
					cq1.addConjunctedQueryAtom(atom);
				continue;
			}
			partesinistra = false;
			if (obj instanceof BinaryRelation) {
				cq1.addConjunctedQueryAtom(((BinaryRelation)obj).getAtom(x, y, null));
			}
		
		}
		return cq1;
	}
	

	/**
	 * Appends a binary relation to the list; every binary relation after the first one
	 * starts a new sub-path.
	 *  
	 * @param br
	 */
	private void addBinRel(BinaryRelation br) {
		length++;
		// The first binary relation joins sub-path 0, which may already hold leading test roles.
		// Each later one opens a new sub-path of size 1.
		if (started == false) {
			started = true;
			sizeP++;
		}
		else {
			topIndex++;
			if (topIndex >= indice.length) {
				int[] nuovo = new int[2*indice.length];
				System.arraycopy(indice, 0, nuovo, 0, indice.length);
				indice = nuovo;
			}
			sizeP = 1;
		}
		coda.addLast(br);
		indice[topIndex] = sizeP;
	}

	/**
	 * Appends a test role to the list, as part of the current sub-path.
	 *
	 * @param test
	 */
	private void addTestRole(TestRole test) {
		coda.addLast(test) ;
		// A test role joins the current sub-path. After a binary relation it will apply to that
		// sub-path's right variable.
		sizeP++;
		indice[topIndex] = sizeP;
	}

	/**
	 * Build up the list of either binary relations and test roles composing the path.
	 */
	private void creaLista() {
		LinkedList<Path> listTot = new LinkedList<Path>(); 
		// Flattening through getPathComposition turns nested composed paths into their atomic
		// elements. Elements that are neither BinaryRelation nor TestRole are dropped below.
		listTot.addAll(firstPath.getPathComposition());
		listTot.addAll(secondPath.getPathComposition());
		for (int i = 0; i < restPath.length; i++) {
			listTot.addAll(restPath[i].getPathComposition());
		}
		Iterator<Path> it1 = listTot.iterator();
		Path obj;
		while (it1.hasNext()) {
			obj = it1.next();
			if (obj instanceof BinaryRelation) {
				addBinRel((BinaryRelation)obj);
				continue;
			}
			if (obj instanceof TestRole) {
				addTestRole((TestRole)obj);
			}
		}
	}

	/** 
	 * @return the firstPath
	 */
	public Path getFirstPath() {
		return firstPath;
	}

	/**
	 * @return the secondPath
	 */
	public Path getSecondPath() {
		return secondPath;
	}

	/**
	 * @return the restPath
	 */
	public Path[] getRestPath() {
		return restPath;
	}


	@Override
	public boolean equals(Object o) {
		if (o == null)
			return false;
		// Only the exact class and the element list count, so num and the original first, second
		// and rest paths do not affect equality.
		if (this.getClass() != o.getClass()) 
			return false;
		
		ComposedPath cp = (ComposedPath)o;
		// Checking coda equality: depends on definition of equals() for AtomicPath hierarchy!!
		return cp.coda.equals(this.coda);
	}

	/**
	 * @see Path#getLength()
	 */
	@Override
	public int getLength() {
		return length;
	}

	@Override
	public Vector<AtomicPath> getPathComposition() {
		// This returns a new Vector, so callers cannot alter coda through it.
		return new Vector<AtomicPath>(coda);
	}

	@Override
	public boolean isSimple() {
		// A path is simple only if it has exactly one binary relation; test roles do not count
		// toward length.
		if (length == 1)
			return true;
		return false;
	}

	@Override
	public String toString() {
		String result = "";
		Iterator<AtomicPath> it1 = coda.iterator();
		while (it1.hasNext()) {
			result += it1.next().toString();
			if (it1.hasNext())
				result += " o ";
		}
		return result;
	}
	
	@Override
	public int hashCode() {
		int hscode = 0;
		Iterator<AtomicPath> it1 = coda.iterator();
		while (it1.hasNext()) {
			// The hash is the sum of the element hashes times 31, so equal element lists always
			// give equal hashes.
			hscode += 31*it1.next().hashCode();
		}
		return hscode;
	}
}
