/*
 * Binds a role to the class that plays it. addLink registers the link with the class through
 * addRole, then with the role. The role's setParticipantClass checks that the link names it and
 * stores the class. An exception there leaves the class update in place.
 */
package it.uniroma1.dis.mfis.redia.verifint.model.analysis.classDiagrams._links;

import it.uniroma1.dis.mfis.redia.verifint.model.analysis.classDiagrams.CCDClass;
import it.uniroma1.dis.mfis.redia.verifint.model.analysis.classDiagrams.CCDRole;

public class CCDClass_participates_CCDRole {
	protected CCDRole role;
	protected CCDClass participantClass;
	
	/**
	 * Protected so that links are built only by addLink, which updates both ends.
	 */
	protected CCDClass_participates_CCDRole(CCDRole role, CCDClass participantClass) {
		this.role = role;
		this.participantClass = participantClass;
	}

	public static void addLink(CCDRole role, CCDClass participantClass) {
		CCDClass_participates_CCDRole link = new CCDClass_participates_CCDRole(role, participantClass);
		
		participantClass.addRole(link);
		role.setParticipantClass(link);
	}
	
	public CCDRole getRole() {
		return role;
	}
	
	public CCDClass getParticipantClass() {
		return participantClass;
	}
}
