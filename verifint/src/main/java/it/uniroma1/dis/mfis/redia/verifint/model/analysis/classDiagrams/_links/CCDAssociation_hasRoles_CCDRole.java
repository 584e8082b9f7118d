package it.uniroma1.dis.mfis.redia.verifint.model.analysis.classDiagrams._links;

import it.uniroma1.dis.mfis.redia.verifint.model.analysis.classDiagrams.CCDAssociation;
import it.uniroma1.dis.mfis.redia.verifint.model.analysis.classDiagrams.CCDRole;

import java.util.List;

public class CCDAssociation_hasRoles_CCDRole {
	protected CCDAssociation association;
	protected List<CCDRole> roles;
	
	/**
	 * Protected so that links are built only by addLinks, which hands the whole ordered role list
	 * to the association.
	 */
	protected CCDAssociation_hasRoles_CCDRole(CCDAssociation association, List<CCDRole> roles) {
		this.association = association;
		this.roles = roles;
	}

	public static void addLinks(CCDAssociation association, List<CCDRole> roles) {
		CCDAssociation_hasRoles_CCDRole link = new CCDAssociation_hasRoles_CCDRole(association, roles);
		
		association.setRoles(link);
	}
	
	public CCDAssociation getAssociation() {
		return association;
	}
	
	public List<CCDRole> getRoles() {
		return roles;
	}
}
