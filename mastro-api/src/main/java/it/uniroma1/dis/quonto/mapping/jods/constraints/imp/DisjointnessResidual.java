package it.uniroma1.dis.quonto.mapping.jods.constraints.imp;

import it.uniroma1.dis.quonto.mapping.jods.dependencies.impl.DisjointnessDependency;
import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.impl.NaryAtom;

import java.util.Vector;

public class DisjointnessResidual extends Residual{
	
	Vector<Integer> keyPos = null;
	DisjointnessDependency dep = null;
	
	public DisjointnessResidual(IAtom b, Vector<Integer> keyPos, DisjointnessDependency dep){
		// No head: a disjointness residual has only a body.
		super(null, b, keyPos);
		this.keyPos  = keyPos;
		this.dep = dep;
	}

	@Override
	public NaryAtom getNewResidualAtom(NaryAtom na) {
		
		//compute resulting atom 
		int arity = body.getTermCollection().size();

		// A fresh atom is filled rather than the residual's own body, so each call leaves the body
		// unchanged: key positions take na's terms, the others the body's terms.
		NaryAtom b = (NaryAtom) body;
		NaryAtom n = new NaryAtom(b.getDomainFactory(), b.getAtomicSet(), arity);
		for(int i = 0; i < arity; i++){
			if(keyPositions.contains(i)){
				n.updateTerms(i, na.getTermsAt(i));
			}else{
				n.updateTerms(i,b.getTermsAt(i));
			}
		}
		
		return new DisjointnessResidualAtom(n, arity, keyPos, this);
	}
	
	
	
	public Vector<Integer> getPosOfInterest(){
		return keyPositions;
	}		
	
}
