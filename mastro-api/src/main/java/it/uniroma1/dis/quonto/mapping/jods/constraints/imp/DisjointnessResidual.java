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

		// Writes go into the residual's own body, so each call overwrites its key positions with
		// those of na, and the returned atom shares that body.
		NaryAtom b = (NaryAtom) body;
		for(int i = 0; i < arity; i++){
			if(keyPositions.contains(i)){
				b.updateTerms(i, na.getTermsAt(i));
			}else{
				b.updateTerms(i,b.getTermsAt(i));
			}
		}
		
		return new DisjointnessResidualAtom(b, arity, keyPos, this);
	}
	
	
	
	public Vector<Integer> getPosOfInterest(){
		return keyPositions;
	}		
	
}
