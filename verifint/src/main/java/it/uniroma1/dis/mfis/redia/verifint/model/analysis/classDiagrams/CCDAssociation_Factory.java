/*
 * Builds an association together with its roles and wires the links between them. createInstances
 * creates the association and turns each temporary role description into a role already linked to
 * its participant class. It then links the roles to the association and adds the association and
 * every role to the diagram. The results go into two public fields that each call replaces, and
 * they are also returned in a container.
 */
package it.uniroma1.dis.mfis.redia.verifint.model.analysis.classDiagrams;

import it.uniroma1.dis.mfis.redia.verifint.model._dataTypes.Multiplicity;
import it.uniroma1.dis.mfis.redia.verifint.model._exceptions.MultiplicityException;
import it.uniroma1.dis.mfis.redia.verifint.model.analysis.classDiagrams._links.CCDAssociation_hasRoles_CCDRole;
import it.uniroma1.dis.mfis.redia.verifint.model.analysis.classDiagrams._links.CCDClass_participates_CCDRole;
import it.uniroma1.dis.mfis.redia.verifint.model.analysis.classDiagrams._links.CCDDiagram_isComposedBy_CCDElement;

import java.util.ArrayList;
import java.util.List;

/*
 * Creates an association together with all of its roles
 */
public class CCDAssociation_Factory {
	
	public CCDAssociation association;
	public List<CCDRole> roles;
	
	public CCDAssociation_Factory() {}
	
	public Association_Roles_Container createInstances(CCDDiagram diagram, String associationName, 
			List<Role_TemporaryContainer> containers) throws MultiplicityException {
		association = new CCDAssociation(associationName);
		roles = new ArrayList<>();
		for(Role_TemporaryContainer container : containers) {
			roles.add(container.createInstance());
		}
		// Runs only after every role exists, because the association link takes the complete role
		// list.
		resolveLinkConstraints(diagram);
		return new Association_Roles_Container(association, roles);
	}
	
	private void resolveLinkConstraints(CCDDiagram diagram) throws MultiplicityException {
		CCDAssociation_hasRoles_CCDRole.addLinks(association, roles);
		CCDDiagram_isComposedBy_CCDElement.addLink(diagram, association);
		for(CCDRole role : roles) {
			CCDDiagram_isComposedBy_CCDElement.addLink(diagram, role);
		}
	}
	
	/*
	 * Inner classes
	 */
	
	public static class Role_TemporaryContainer {
		
		/**
		 * Role description; name and multiplicity may each be null, and a null value selects the
		 * CCDRole constructor that does without it.
		 */
		public final String name;
		public final Multiplicity multiplicity;
		public final CCDClass participantClass;
		
		public Role_TemporaryContainer(String name, Multiplicity multiplicity, CCDClass participantClass) {
			this.name = name;
			this.multiplicity = multiplicity;
			this.participantClass = participantClass;
		}
		
		public Role_TemporaryContainer(Multiplicity multiplicity, CCDClass participantClass) {
			this(null, multiplicity, participantClass);
		}
		
		public Role_TemporaryContainer(String name, CCDClass participantClass) {
			this(name, null, participantClass);
		}
		
		public Role_TemporaryContainer(CCDClass participantClass) {
			this(null, null, participantClass);
		}
		
		private void resolveLinkConstraints(CCDRole role, CCDClass participantClass) {
			CCDClass_participates_CCDRole.addLink(role, participantClass);
		}
		
		/**
		 * Picks one of four constructors by which of name and multiplicity are null; for example
		 * name "r" with a null multiplicity calls new CCDRole("r"). The role is then linked to its
		 * participant class.
		 */
		private CCDRole createInstance() {
			CCDRole role = null;
			if(multiplicity == null) {
				if(name == null)
					role = new CCDRole();
				else
					role = new CCDRole(name);
			} else {
				if(name == null)
					role = new CCDRole(multiplicity);
				else
					role = new CCDRole(name, multiplicity);
			}
			resolveLinkConstraints(role, participantClass);
			return role;
		}
		
	}
	
	/**
	 * Inner, non-static class, so each container belongs to a factory instance, and only the
	 * factory can build one.
	 */
	public class Association_Roles_Container {
		
		public CCDAssociation association;
		public List<CCDRole> roles;
		
		private Association_Roles_Container(CCDAssociation association,
				List<CCDRole> roles) {
			this.association = association;
			this.roles = roles;
		}
	}

}
