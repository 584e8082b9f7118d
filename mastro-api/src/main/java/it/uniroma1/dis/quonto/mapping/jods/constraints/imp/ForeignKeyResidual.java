/*
 * Builds foreign-key residual atoms from a fixed head atom. getNewResidualAtom copies the head's
 * terms into a new NaryAtom and wraps it with both key-position vectors and a back reference to
 * this residual. The result depends only on the head, not on the argument's terms.
 */
package it.uniroma1.dis.quonto.mapping.jods.constraints.imp;

import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.impl.NaryAtom;

import java.util.Vector;

public class ForeignKeyResidual extends Residual{

	Vector<Integer> keyPosContainer = null;
	Vector<Integer> keyPosContainee = null;

	public ForeignKeyResidual(IAtom h, Vector<Integer> keyPosContainer, Vector<Integer> keyPosContainee){
		// The containee key positions are the ones handed to the superclass as key positions, so
		// getPosOfInterest returns those.
		super(h, null, keyPosContainee);
		this.keyPosContainee  = keyPosContainee;
		this.keyPosContainer = keyPosContainer;
	}


	public NaryAtom getNewResidualAtom(NaryAtom na) {

		//compute resulting atom 
		int arity = head.getTermCollection().size();
		// The new atom gets the head's declared arity, while the loop below runs over the head's
		// term count.
		NaryAtom n = new NaryAtom(((NaryAtom)head).getDomainFactory(), ((NaryAtom)head).getAtomicSet(), ((NaryAtom)head).getArity());

		NaryAtom b = (NaryAtom) head;
		for(int i = 0; i < arity; i++){
			if(keyPositions.contains(i)){
				n.updateTerms(i, b.getTermsAt(i));
			}else{
				n.updateTerms(i,b.getTermsAt(i));
			}
		}

		return new ForeignKeyResidualAtom(n, arity, keyPosContainer,keyPosContainee, this);
	}



	public Vector<Integer> getPosOfInterest(){
		return keyPositions;
	}		

	public Vector<Integer> getKeyPosOfContainer(){
		return keyPosContainer;
	}

	public Vector<Integer> getKeyPosOfContainee(){
		return keyPosContainee;
	}



}
