/*
 * Models a specialization between two associations on top of the generic dependency. The subset
 * association becomes the source and the superset association the destination. Each end is set
 * from its own link, after checking that the link names this specialization. The identifier name
 * comes from the inherited builder, which is given the _specializes_ infix.
 */
package it.uniroma1.dis.mfis.redia.verifint.model.analysis.classDiagrams;

import it.uniroma1.dis.mfis.redia.verifint.model._exceptions.AssociationTargetException;
import it.uniroma1.dis.mfis.redia.verifint.model.analysis.classDiagrams._links.CCDAssociation_isSubSetOf_CCDSpecialization;
import it.uniroma1.dis.mfis.redia.verifint.model.analysis.classDiagrams._links.CCDAssociation_isSuperSetOf_CCDSpecialization;

/**
 * Dependency stating that one association is a subset of another: the subset association is the
 * source, the superset association the destination.
 */
public class CCDSpecialization extends CCDDependency {

	private static final long serialVersionUID = -1238746590162345517L;
	public static final String DEFAULT_IDENTIFIER_NAME_INFIX = "_specializes_";
	
	CCDSpecialization() { }
	
	CCDSpecialization(String name) {
		super(name);
	}
	
	/**
	 * On a mismatched link nothing is stored and AssociationTargetException is thrown.
	 */
	public void setSubSet(CCDAssociation_isSubSetOf_CCDSpecialization link) 
			throws AssociationTargetException {
		if(link.getSpecialization().equals(this))
			this.setSource(link.getAssociation());
		else throw new AssociationTargetException(link.getClass().getName(), this.getClass().getName());
	}
	
	/**
	 * Mirror of setSubSet, filling the destination instead of the source.
	 */
	public void setSuperSet(CCDAssociation_isSuperSetOf_CCDSpecialization link) 
			throws AssociationTargetException {
		if(link.getSpecialization().equals(this))
			this.setDestination(link.getAssociation());
		else throw new AssociationTargetException(link.getClass().getName(), this.getClass().getName());
	}
	
	@Override
	public String getIdentifierName() {
		return this.getIdentifierName(CCDSpecialization.DEFAULT_IDENTIFIER_NAME_INFIX);
	}
}
