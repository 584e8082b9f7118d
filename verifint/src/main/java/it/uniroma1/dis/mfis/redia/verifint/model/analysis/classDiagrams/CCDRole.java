package it.uniroma1.dis.mfis.redia.verifint.model.analysis.classDiagrams;

import it.uniroma1.dis.mfis.redia.verifint.model._dataTypes.Multiplicity;
import it.uniroma1.dis.mfis.redia.verifint.model._exceptions.AssociationTargetException;
import it.uniroma1.dis.mfis.redia.verifint.model.analysis.classDiagrams._links.CCDClass_participates_CCDRole;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlIDREF;

/**
 * End of an association: the class taking part in it, with an optional name and multiplicity.
 * The participant class is written as an IDREF to its identifier name.
 */
public class CCDRole extends CCDInnerComponent {

	private static final long serialVersionUID = 4290385630954716153L;

	@XmlElement
	@XmlIDREF
	private CCDClass participantClass;
	
	CCDRole() {
		super();
	}
	
	CCDRole(String name) {
		super(name);
	}
	
	CCDRole(Multiplicity multiplicity) {
		super(DEFAULT_EMPTY_NAME, multiplicity);
	}
	
	CCDRole(String name, Multiplicity multiplicity) {
		super(name, multiplicity);
	}
	
	public CCDClass getParticipantClass() {
		return this.participantClass;
	}
	
	public void setParticipantClass(CCDClass_participates_CCDRole link) throws AssociationTargetException {
		if(link.getRole().equals(this))
			this.participantClass = link.getParticipantClass();
		else throw new AssociationTargetException(link.getClass().getName(), this.getClass().getName());
	}
}
