package it.uniroma1.dis.quonto.mastro.impl;

import it.uniroma1.dis.quonto.core.domain.IBasicConcept;
import it.uniroma1.dis.quonto.core.domain.IBasicRole;
import it.uniroma1.dis.quonto.core.domain.IBasicValueSet;
import it.uniroma1.dis.quonto.core.domain.IConcept;
import it.uniroma1.dis.quonto.core.domain.IConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.IIncluded;
import it.uniroma1.dis.quonto.core.domain.IIncluding;
import it.uniroma1.dis.quonto.core.domain.IRole;
import it.uniroma1.dis.quonto.core.domain.IRoleAttribute;
import it.uniroma1.dis.quonto.core.domain.ISet;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.IValueSet;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicRole;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicValueSet;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttributeDomain;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttributeRange;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.ExistentialRole;
import it.uniroma1.dis.quonto.core.domain.impl.FunctionalityAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.NegatedBasicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.NegatedBasicRole;
import it.uniroma1.dis.quonto.core.domain.impl.NegatedBasicValueSet;
import it.uniroma1.dis.quonto.core.domain.impl.NegatedConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.NegatedRoleAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.OntologyAlphabet;
import it.uniroma1.dis.quonto.core.domain.impl.RoleAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.RoleAttributeDomain;
import it.uniroma1.dis.quonto.core.domain.impl.RoleAttributeRange;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.QuontoPreconditionException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;

import java.io.IOException;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Reads one XML file with an alphabet section and a TBox section and builds an ITBox. Qualified
 * existentials and qualified attribute domains are rewritten into fresh "aux_of_" roles or
 * attributes plus two inclusions each.
 */
public class TBoxManager{

    private DomainFactory domfac = DomainFactory.getFactory();
    
    /**
     * These vectors hold the declared alphabet entries followed by any auxiliary entries added
     * while loading the TBox.
     */
    private Vector<IConcept> concepts;
    private Vector<IRole> roles;
    private Vector<IValueSet> valueSets;
    private Vector<IConceptAttribute> conceptAttributes;
    private Vector<IRoleAttribute> roleAttributes;
    private ITBox tbox;
    /**
     * Single shared instances, returned for every topC or topD element.
     */
    private AtomicConcept topC = null;
    private AtomicValueSet topD = null;
    
    // for names consistency check
    private NodeList rootChildren = null;
    
    
    public TBoxManager(String xmlPath) throws SAXException, IOException,
            ParserConfigurationException, UnrecognizedTypeException,
            OntologyAlphabetException, UnsupportedLanguageException {

    	
        concepts = new Vector<IConcept>();
    	roles = new Vector<IRole>();
    	valueSets = new Vector<IValueSet>();
    	conceptAttributes = new Vector<IConceptAttribute>();
    	roleAttributes = new Vector<IRoleAttribute>();	
    	tbox = this.domfac.getNewTBox();
    	
    	Document document = null;
        document = this.parse(xmlPath);
        
        /* we already defined TopC and TopD here, knowing that they are not needed to build the alphabet*/
        topC = this.domfac.getAtomicConcept("TopC");
        topD = domfac.getAtomicValueSet("TopD");
        
        // Index 1 assumes the document's children are the DOCTYPE node followed by the root
        // element. Inside the root, item(0) is the alphabet section and item(1) is the TBox
        // section. These positions hold only because the validating parser drops whitespace-only
        // text and comments.
        rootChildren = document.getChildNodes().item(1).getChildNodes();
        // The name check runs before anything is built. It reads the DOM directly rather than the
        // vectors, so a TBox name missing from the alphabet fails before any assertion reaches the
        // TBox.
        this.checkNamesConsistency(rootChildren.item(1));
        this.LoadAlphabet(rootChildren.item(0));
        // This must follow LoadAlphabet. Loading the TBox appends auxiliary roles and attributes
        // to the vectors, so the duplicate checks in LoadAlphabet only ever see declared names.
        this.LoadTbox(rootChildren.item(1));
        
        // Built last so that the auxiliary names added while loading the TBox are part of the
        // alphabet.
        tbox.setAlphabet(buildAlphabet());
    }

    /* -------------------------------------------------------------------*
     *           First level private access methods                       *
     * -------------------------------------------------------------------*/

    /**
     * Loads the names of the alphabet, one vector for each category:
     *  - atomic Concepts('s name)
     *  - atomic Roles('s name)
     *  - value Sets('s names)
     *  - concept attributes('s name)
     *  - role attributes('s name)
     *  
     *  A name appearing twice in the same category is rejected.
     */ 
    private void LoadAlphabet(Node node)
    		throws UnrecognizedTypeException, OntologyAlphabetException {
    	
    	NodeList list = node.getChildNodes();
    	for (int i = 0; i < list.getLength(); i++){
    		Node nameNode = list.item(i);
    		String nameType = nameNode.getNodeName();
    		// A name element with no text child has no first child, so this throws
    		// NullPointerException.
    		String name = nameNode.getFirstChild().getNodeValue();

    		if(nameType.equals("atomicC")){
    			AtomicConcept concept = this.domfac.getAtomicConcept(name);
    			
    			// Duplicate detection relies on equals of the newly created object against those
    			// already in the vector.
    			if(concepts.contains(concept)){
					throw new QuontoPreconditionException("Two different concepts identified by the same name"); 
				}
				concepts.addElement(concept);
    		}

	    	else if(nameType.equals("atomicR")){
	    		AtomicRole role = this.domfac.getAtomicRole(name);
	    		
	    		if(roles.contains(role)){
					throw new QuontoPreconditionException("Two different roles identified by the same name"); 
				}
				roles.addElement(role);
				//creo inverso ed esistenziale
				this.domfac.getExistentialRole(role, false);
				this.domfac.getExistentialRole(role, true);

	    	}

	    	else if(nameType.equals("atomicV")){
	    		AtomicValueSet valueSet = this.domfac.getAtomicValueSet(name);
	    		
	    		if(valueSets.contains(valueSet)){
						throw new QuontoPreconditionException("Two different value sets identified by the same name"); 
				}
				valueSets.addElement(valueSet);
	    	}

	    	else if(nameType.equals("atomicCA")){
	    		ConceptAttribute conceptAttr = this.domfac.getConceptAttribute(name);
	    		if(conceptAttributes.contains(conceptAttr)){
						throw new QuontoPreconditionException("Two different concept attributes identified by the same name"); 
				}
				conceptAttributes.addElement(conceptAttr);
		    	//costruisco dominio e range
		    	this.domfac.getConceptAttributeDomain(conceptAttr);
		    	this.domfac.getConceptAttributeRange(conceptAttr);
	    	}

	    	else if(nameType.equals("atomicRA")){
	    		RoleAttribute roleAttr = new RoleAttribute(this.domfac, name);
	    		
	    		if(roleAttributes.contains(roleAttr)){
	    				throw new QuontoPreconditionException("Two different role attributes identified by the same name"); 
	    		}
	    		roleAttributes.addElement(roleAttr);
				//vengono creati automaticamente dominio diretto e inverso
				RoleAttributeDomain roleAttrDirDom = this.domfac.getRoleAttributeDomain(roleAttr, false);
				RoleAttributeDomain roleAttrInvDom = this.domfac.getRoleAttributeDomain(roleAttr, true);
				//costruisco esistenziali
				this.domfac.getExistentialRole(roleAttrDirDom);
				this.domfac.getExistentialRole(roleAttrInvDom);
				
		    	//costruisco range
		    	this.domfac.getRoleAttributeRange(roleAttr);
	    	}
	    }
    }

    /**
     * Load the TBox considering the following cases:
     *  - <sequence value = "Concept Assertion">
     *  - <sequence value = "Role Assertion">
     *  - <sequence value = "Data Type assertion">
     *  - <sequence value = "DT attribute assertion">
     *  - <sequence value = "Object Attribute assertion">
     *  and the functionality assertions.
     *  
     * @param node
     * @throws UnrecognizedTypeException
     * @throws OntologyAlphabetException
     * @throws UnsupportedLanguageException
     */
    private void LoadTbox(Node node)
    throws UnrecognizedTypeException, OntologyAlphabetException,
    UnsupportedLanguageException{
    	
    	NodeList list = node.getChildNodes();
        
    	for (int i = 0; i < list.getLength(); i++){

    		String assertion = list.item(i).getNodeName();
    		
    		if(assertion.equals("inclusionAssertion")){

    			NodeList asse = list.item(i).getChildNodes();
        		// The kind of inclusion is chosen from the element name of the first child. Any
        		// name other than the four tested falls through to the role attribute loader.
        		Node subsumee = asse.item(0);
        		
        		if(subsumee.getNodeName().equals("basicC")){
        			this.LoadConceptAssertion(list.item(i));
        		}
	    		else if(subsumee.getNodeName().equals("basicR")){
	    			this.LoadRoleAssertion(list.item(i));
	    		}
	    		else if(subsumee.getNodeName().equals("basicV")){
	    			this.LoadValueSetAssertion(list.item(i));
	    		}
	    		else if(subsumee.getNodeName().equals("atomicCA")){
	    			this.LoadConceptAttrAssertion(list.item(i));
	    		}
	    		else{
	    			this.LoadRoleAttrAssertion(list.item(i));
	    		}
    		}

    		else if(assertion.equals("funct")){
    			Node functObj = list.item(i).getFirstChild();

		    	// Functionality targets a basic role, an atomic concept attribute, or, for any
		    	// other element name, a role attribute.
		    	if(functObj.getNodeName().equals("basicR")){
			    	IBasicRole role = this.createBasicRole(functObj);
			    	this.tbox.addAssertion(new FunctionalityAssertion(
			    			this.domfac,
			    			role));
			    }
			    else if(functObj.getNodeName().equals("atomicCA")){
			    	String conceptAttrName = functObj.getFirstChild().getNodeValue();
			    	this.tbox.addAssertion(new FunctionalityAssertion(
			    			this.domfac,
			    			this.domfac.getConceptAttribute(conceptAttrName)));
			    }
			    else{
			    	String roleAttrName = functObj.getFirstChild().getNodeValue();
			    	this.tbox.addAssertion(new FunctionalityAssertion(
			    			this.domfac,
			    			new RoleAttribute(this.domfac, roleAttrName)));
			    }
    		}
    	}
    }
    
    /**
     * Load:
     *  - a "Concept Assertion": the first child is the included basic concept,
     *      every following child is a general concept including it; one
     *      inclusion assertion is added to the TBox for each of them.
     * @param node
     * @throws UnrecognizedTypeException
     * @throws OntologyAlphabetException
     * @throws UnsupportedLanguageException 
     */
    private void LoadConceptAssertion(Node node)
    		throws UnrecognizedTypeException, OntologyAlphabetException,
    UnsupportedLanguageException{
    	
    	NodeList list = node.getChildNodes();
    	//assume that first node is a basicC.
    	Node basicC = list.item(0);
    	IIncluded includedC = this.createBasicConcept(basicC);
    	
    	for(int i = 1; i < list.getLength(); i++){
    		
    		IIncluding includingC = this.createGeneralConcept(list.item(i));
    		
            try {
				this.tbox.addAssertion(
					this.domfac.getInclusionAssertion(includedC, includingC));
			} catch (InclusionAssertionException e) {
				// The checked exception is rethrown as an unchecked RuntimeException, so callers
				// never see an InclusionAssertionException.
				throw new RuntimeException("Severe error while creating an inclusion assertion!");
			}	
    	}
    }
    
    /**
     * Load:
     *  - a "Role Assertion": the first child is the included basic role,
     *      every following child is a general role including it; positive
     *      basic roles are checked not to be functional.
     * @param node
     * @throws UnrecognizedTypeException
     * @throws OntologyAlphabetException
     * @throws UnsupportedLanguageException 
     */
    private void LoadRoleAssertion(Node node)
    		throws UnrecognizedTypeException, OntologyAlphabetException,
    UnsupportedLanguageException{
    	
    	NodeList list = node.getChildNodes();
    	//assume that first node is a basicR.
    	Node basicR = list.item(0);
		
    	IIncluded includedR = this.createBasicRole(basicR);
    	
    	for(int i = 1; i < list.getLength(); i++){
    	    	
    		IIncluding includingR = this.createGeneralRole(list.item(i));
    		// Only a positive signedR yields an IBasicRole, which makes the cast below hold.
    		// Negated roles and RAWithRange are not checked for functionality.
    		if(this.isBasicRole(list.item(i))){
    			this.checkRoleFunct((IBasicRole)includingR);
    		}
    		
            try {
				this.tbox.addAssertion(
					this.domfac.getInclusionAssertion(includedR, includingR));
			} catch (InclusionAssertionException e) {
				throw new RuntimeException("Severe error while creating an inclusion assertion!");
			}	
    	}
    }
    
    /**
     * Load:
     *  - a "Data Type Assertion": the first child is the included basic value
     *      set, every following child is a general value set including it.
     * @param node
     * @throws UnrecognizedTypeException
     * @throws OntologyAlphabetException
     * @throws UnsupportedLanguageException 
     */
    private void LoadValueSetAssertion(Node node)
    		throws UnrecognizedTypeException, OntologyAlphabetException,
    UnsupportedLanguageException{
    	
    	NodeList list = node.getChildNodes();
    	//assume that first node is a basicV.
    	Node basicV = list.item(0);
    	IIncluded includedV = this.createBasicValueSet(basicV);
    	
    	for(int i = 1; i < list.getLength(); i++){
    	    	
    		IIncluding includingV = this.createGeneralValueSet(list.item(i));
    		
            try {
				this.tbox.addAssertion(
					this.domfac.getInclusionAssertion(includedV, includingV));
			} catch (InclusionAssertionException e) {
				throw new RuntimeException("Severe error while creating an inclusion assertion!");
			}	
    	}
    }
    
    /**
     * Load:
     *  - a "DT Attribute Assertion": the first child is the included concept
     *      attribute, every following child is a general concept attribute
     *      including it; positive attributes are checked not to be functional.
     * @param node
     * @throws OntologyAlphabetException
     * @throws UnsupportedLanguageException 
     */
    private void LoadConceptAttrAssertion(Node node)
    throws OntologyAlphabetException, UnsupportedLanguageException {

    	NodeList list = node.getChildNodes();
    	//assume that first node is an atomicCA.
    	Node atomicCA = list.item(0);
    	IIncluded includedCA = this.domfac.getConceptAttribute(
    			atomicCA.getFirstChild().getNodeValue());
    	
    	for(int i = 1; i < list.getLength(); i++){
    		
    		IIncluding includingCA = this.createGeneralConceptAttribute(list.item(i));
    		// A positive sign means createGeneralConceptAttribute returned a plain
    		// ConceptAttribute, so the cast holds. Negated attributes are not checked.
    		if(this.isAtomicAttribute(list.item(i))){
    			this.checkCAttrFunct((ConceptAttribute)includingCA);
    		}
    		
            try {		
				this.tbox.addAssertion(
					this.domfac.getInclusionAssertion(includedCA, includingCA));
			} catch (InclusionAssertionException e) {
				throw new RuntimeException("Severe error while creating an inclusion assertion!");
			}	
    	}
    }
    
    /**
     * Load:
     *  - an "Object Attribute Assertion": the first child is the included role
     *      attribute, every following child is a general role attribute
     *      including it; positive attributes are checked not to be functional.
     * @param node
     * @throws OntologyAlphabetException
     * @throws UnsupportedLanguageException 
     */
    private void LoadRoleAttrAssertion(Node node)
    throws OntologyAlphabetException, UnsupportedLanguageException {

    	NodeList list = node.getChildNodes();
    	//assume that first node is an atomicRA.
    	Node atomicRA = list.item(0);
    	IIncluded includedRA = new RoleAttribute(this.domfac,
    			atomicRA.getFirstChild().getNodeValue());
    	
    	for(int i = 1; i < list.getLength(); i++){
    		
    		IIncluding includingRA = this.createGeneralRoleAttribute(list.item(i));
    		// A positive sign means createGeneralRoleAttribute returned a plain RoleAttribute, so
    		// the cast holds. Negated attributes are not checked.
    		if(this.isAtomicAttribute(list.item(i))){
    			this.checkRAttrFunct((RoleAttribute)includingRA);
    		}
    		
            try {		
				this.tbox.addAssertion(
					this.domfac.getInclusionAssertion(includedRA, includingRA));
			} catch (InclusionAssertionException e) {
				throw new RuntimeException("Severe error while creating an inclusion assertion!");
			}	
    	}
    }
    
    /**
     * Create a general Concept considering the following xml's structure: 
     *	<generalC>
     *       ...
     *  </generalC>
     * <br>In particular we want to consider if the General Concept is built
     *    in the following modality:
     *       <generalC><[non-lexicon]> ... </[non-lexicon]></generalC>.
     * <br>All cases are considered. The qualified cases are rewritten through
     *     a new auxiliary alphabet's part (a new role or an attribute): <br>
     *   	 <ul>
     *   	 <li> exists(P.C) be a qualified role; it adds the auxiliary role ASX,
     *   			 and the two assertions <br> ASX '&#8849;' P, ∃ASX⁻ '&#8849;' C
     *       <li> d.D a qualified domain where d is a Concept Attribute; it adds the
     *   			 auxiliary concept attribute ASXA and the two assertions:<br>
     *   			 range(ASXA) '&#8849;' D, ASXA '&#8849;' d
     *       <li> d.D a qualified domain where d is a Role Attribute; it adds the
     *   			 auxiliary role attribute ASXRA and the two assertions:<br>
     *   			 range(ASXRA) '&#8849;' D, ASXRA '&#8849;' d</ul>
     *   <br><br> 
     * @param generalC
     * @return
     * @throws UnrecognizedTypeException
     * @throws OntologyAlphabetException
     * @throws UnsupportedLanguageException 
     */
    private IConcept createGeneralConcept(Node generalC)
    		throws UnrecognizedTypeException, OntologyAlphabetException,
    UnsupportedLanguageException{
    	
    	Node generalCType = generalC.getFirstChild();
    	IConcept generalConcept = null;
    	
		// topC returns the shared instance created in the constructor rather than a new object.
		if(generalCType.getNodeName().equals("topC")){
			generalConcept = this.topC;
		}
		else if(generalCType.getNodeName().equals("signedC")){
			boolean positive = true;
    		// Any value other than "positive", including a missing attribute, makes the concept
    		// negated.
    		if(((Element)generalCType).getAttribute("sign").equals("positive")){
    			positive = true;
    		}
    		else {
    			positive = false;
    		}
    		// retrieve BASIC concept from signedC
			if(positive){
				generalConcept = this.createBasicConcept(
						generalCType.getFirstChild());
			}
			else{
				generalConcept = new NegatedBasicConcept(this.domfac,
						this.createBasicConcept(generalCType.getFirstChild()));
			}
		}
		// case qualified existential
    	else if(generalCType.getNodeName().equals("qualifiedExists")){
    		//retrieve the basic role
    		Node basicR = generalCType.getFirstChild();
    		IBasicRole basicRole = this.createBasicRole(basicR);
    		

    		//check if the role is functional
    		this.checkRoleFunct(basicRole);
    		
    		// Before the auxiliary role is built, the qualifying concept (the last child) is
    		// created recursively. A nested qualified existential therefore adds its own auxiliary
    		// entries and assertions first.
    		String roleName = basicRole.getName();
		
    		// second child is generalC
    		IConcept generalCQualified = this.createGeneralConcept(generalCType.getLastChild());
    	
    		// creates auxiliary roles:
    		// asx auxiliary role:
    		IBasicRole auxBasicRole = null;
    		
    		//se non riesco a vedere che si tratti di un dominio di un ruolo (attributo sul ruolo)
    		
    		String auxName = "";
    		
    		// The auxiliary name depends on the role's kind and name. Atomic role "worksFor" gives
    		// "aux_of_worksFor"; a role attribute domain named "since" gives
    		// "aux_of_domain_since".
    		if(basicRole instanceof AtomicRole){
    	    	auxName = new StringBuilder("aux_of_")
					.append(roleName).toString();    			
    		}
    		else{
    	    	auxName = new StringBuilder("aux_of_domain_")
					.append(roleName).toString();    			
    		}	
		
    		// The auxiliary role is always created direct, and only this direct form is stored in
    		// roles. For an inverse P⁻ the inverted auxiliary is used, so ASX⁻ ⊑ P⁻ states the
    		// same inclusion as ASX ⊑ P.
    		IBasicRole directAuxBasicRole = this.domfac.getAtomicRole(
				auxName, false);

    		if(!basicRole.isInverse()){
    			auxBasicRole = directAuxBasicRole;
    		}
    		else{
    			auxBasicRole = directAuxBasicRole.getInverted();
    		}

    		//if the auxBasicRole is not already present:
    		if(!this.roles.contains(directAuxBasicRole)){
    			this.roles.add(directAuxBasicRole);
    		}
		
    		generalConcept = new ExistentialRole(this.domfac, auxBasicRole);
		
    		// The inverse of the auxiliary role ranges over its fillers, so ∃ASX⁻ ⊑ C is what ties
    		// the filler concept to the qualification.
    		IBasicRole auxInverse = auxBasicRole.getInverted();
    		IIncluded existsAuxInverse = new ExistentialRole(this.domfac, auxInverse);
    		
    		//Here there's the "first part" assertion: [ not(qualified concept) <= not(exists auxInverse)] 
	        try {
				this.tbox.addAssertion(
					this.domfac.getInclusionAssertion(
							existsAuxInverse,
							generalCQualified));
			} catch (InclusionAssertionException e) {
				throw new RuntimeException("Severe error while creating an inclusion assertion!");
			}
			
			//Here there's the "second part" assertion: [ auxBasicRole <= role ] 
	        try {
				this.tbox.addAssertion(
					this.domfac.getInclusionAssertion(
							auxBasicRole,
							basicRole));
			} catch (InclusionAssertionException e) {
				throw new RuntimeException("Severe error while creating an inclusion assertion!");
			}
        }

    		else if (generalCType.getNodeName().equals("CAQualifiedDomain")){
    			
    			//first CHILD is always the ConceptAttribute node
    			String conceptAttrName = generalCType.getFirstChild().getFirstChild().getNodeValue();
    			
    			ConceptAttribute conceptAttr = this.domfac.getConceptAttribute(
						conceptAttrName);

    			//second CHILD is a generalV
    			Node valueSet = generalCType.getLastChild();
    			
    			// retrieve a generalV first
    			IValueSet generalV = this.createGeneralValueSet(valueSet);

    			//qualified domain VIEW like a role case
    			ConceptAttribute auxConceptAttr = null;
    			
				// Same naming scheme as for roles: attribute "salary" gives "aux_of_salary". The
				// name is kept in conceptAttributes, separate from any role of the same name.
				String auxName = new StringBuilder("aux_of_")
				.append(conceptAttr.getName()).toString();    			
			
				auxConceptAttr = this.domfac.getConceptAttribute(auxName);
				
				if (!this.conceptAttributes.contains(auxConceptAttr)){
					this.conceptAttributes.add(auxConceptAttr);
				}
			
				generalConcept = new ConceptAttributeDomain(this.domfac, auxConceptAttr);
				
				//Here there's the "first part" assertion:
				//[ auxConceptAttr.Range <= generalV ]
				
				ConceptAttributeRange auxRange = new ConceptAttributeRange(this.domfac, auxConceptAttr);
				
		        try {
					this.tbox.addAssertion(
						this.domfac.getInclusionAssertion(auxRange, generalV));
				} catch (InclusionAssertionException e) {
					throw new RuntimeException("Severe error while creating an inclusion assertion!");
				}

		        //Here there's the "second part" assertion:
				//[ auxConceptAttr <= conceptAttr ]
				
		        try {
					this.tbox.addAssertion(
						this.domfac.getInclusionAssertion(auxConceptAttr, conceptAttr));
				} catch (InclusionAssertionException e) {
					throw new RuntimeException("Severe error while creating an inclusion assertion!");
				}
				
    		}
    		else {//RAQualifiedDomain
    			// Unlike CAQualifiedDomain, this branch goes one level deeper. The attribute and
    			// value set are read from the first child of generalCType, and the direction comes
    			// from that child's "dir" attribute.
    			Node RAQualifiedDom = generalCType.getFirstChild();
    			
    			//first CHILD is always the RoleAttribute node
    			String roleAttrName = RAQualifiedDom.getFirstChild().getFirstChild().getNodeValue();
    			
    			RoleAttribute roleAttr = new RoleAttribute(this.domfac,
						roleAttrName);

    			//second CHILD is a generalV
    			Node valueSet = RAQualifiedDom.getLastChild();
    			
    			// retrieve a generalV first
    			IValueSet generalV = this.createGeneralValueSet(valueSet);

    			//qualified domain VIEW like a role case
    			RoleAttribute auxRoleAttr = null;
				// Same "aux_of_" scheme as the RAWithRange case of createGeneralRole, so both
				// paths use one auxiliary role attribute for a given attribute name.
				String auxName = new StringBuilder("aux_of_")
				.append(roleAttr.getName()).toString();    			
				auxRoleAttr = new RoleAttribute(this.domfac, auxName);
			
				if (!this.roleAttributes.contains(auxRoleAttr)){
					this.roleAttributes.add(auxRoleAttr);
				}
			
				// The result wraps the auxiliary attribute's domain in an ExistentialRole, with
				// the direction taken from the wrapper node.
				generalConcept = 
						new ExistentialRole(
								this.domfac,
								new RoleAttributeDomain(
										this.domfac,
										auxRoleAttr,
										this.isInverse(RAQualifiedDom)));
				
				//Here there's the "first part" assertion:
				//[ auxRoleAttr.Range <= generalV ]
				
				RoleAttributeRange auxRange = new RoleAttributeRange(this.domfac, auxRoleAttr);
				
		        try {
					this.tbox.addAssertion(
						this.domfac.getInclusionAssertion(auxRange, generalV));
				} catch (InclusionAssertionException e) {
					throw new RuntimeException("Severe error while creating an inclusion assertion!");
				}

				//Here there's the "second part" assertion:
				//[ auxRoleAttr <= roleAttr ]
		        try {
					this.tbox.addAssertion(
						this.domfac.getInclusionAssertion(auxRoleAttr, roleAttr));
				} catch (InclusionAssertionException e) {
					throw new RuntimeException("Severe error while creating an inclusion assertion!");
				}
    		}
    	return generalConcept;
    }
    
    /**
    * Create a general Role.
    * @param generalR
    * @return an instance of IRole
    * @throws UnrecognizedTypeException
    * @throws OntologyAlphabetException
    * @throws UnsupportedLanguageException 
    */			
    private IRole createGeneralRole(Node generalR)
    		throws UnrecognizedTypeException, OntologyAlphabetException,
    UnsupportedLanguageException{
    						    	
		IRole generalRole = null;
		Node generalRType = generalR.getFirstChild();
		
		if(generalRType.getNodeName().equals("signedR")){
			boolean positive = true;
    		// As for concepts, anything but "positive" yields a NegatedBasicRole.
    		if(((Element)generalRType).getAttribute("sign").equals("positive")){
    			positive = true;
    		}
    		else {
    			positive = false;
    		}
			
    		// retrieve BASIC role from signedR
			if(positive){
				generalRole = this.createBasicRole(
							generalRType.getFirstChild());
			}
			else {
				generalRole = new NegatedBasicRole(this.domfac,
							this.createBasicRole(generalRType.getFirstChild()));
			}
		}
		
		else {//RAWithRange
			
			// RAWithRange returns a RoleAttributeDomain of the auxiliary attribute, not an
			// ExistentialRole as createGeneralConcept does. The two assertions added below are the
			// same.
			String roleAttrName = generalRType.getFirstChild().getFirstChild().getNodeValue();
			
			RoleAttribute roleAttr = new RoleAttribute(this.domfac,
					roleAttrName);
			
			IValueSet generalV = this.createGeneralValueSet(generalRType.getLastChild());
			
			//qualified domain VIEW like a role case
			RoleAttribute auxRoleAttr = null;

			String auxName = new StringBuilder("aux_of_")
			.append(roleAttr.getName()).toString();    			
		
			auxRoleAttr = new RoleAttribute(this.domfac, auxName);
		
			if (!this.roleAttributes.contains(auxRoleAttr)){
				this.roleAttributes.add(auxRoleAttr);
			}
		
			generalRole = new RoleAttributeDomain(
								this.domfac,
								auxRoleAttr,
								this.isInverse(generalRType));
			
			//Here there's the "first part" assertion:
			//[ auxRoleAttr.Range <= generalV ]
			
			RoleAttributeRange auxRange = new RoleAttributeRange(this.domfac, auxRoleAttr);
			
	        try {
				this.tbox.addAssertion(
					this.domfac.getInclusionAssertion(auxRange, generalV));
			} catch (InclusionAssertionException e) {
				throw new RuntimeException("Severe error while creating an inclusion assertion!");
			}

			//Here there's the "second part" assertion:
			//[ auxRoleAttr <= roleAttr ]
	        try {
				this.tbox.addAssertion(
					this.domfac.getInclusionAssertion(auxRoleAttr, roleAttr));
			} catch (InclusionAssertionException e) {
				throw new RuntimeException("Severe error while creating an inclusion assertion!");
			}
		}
		
		return generalRole;
	}
   
    /**
     * Create a general V (topD, a signed basic value set or a predefined one).
     * @throws OntologyAlphabetException 
     * @throws UnrecognizedTypeException 
     */
    private IValueSet createGeneralValueSet(Node node)
    		throws UnrecognizedTypeException, OntologyAlphabetException{
    	
    	Node valueSetType = node.getFirstChild();
    	IValueSet generalV = null;
    	
    	if(valueSetType.getNodeName().equals("topD")){
    		generalV = this.topD;
    	}
    	else if(valueSetType.getNodeName().equals("signedV")){
    		boolean positive;
        	if(((Element)valueSetType).getAttribute("sign").equals("positive")){
        		positive = true;
        	}
        	else{
        		positive = false;
        	}
        	// signedV wraps a basicV whose first child is either atomicV, carrying the name as
        	// text, or a range element whose own first child is atomicCA or atomicRA.
        	Node basicVType = valueSetType.getFirstChild().getFirstChild();
        	if(basicVType.getNodeName().equals("atomicV")) {
        		String name = basicVType.getFirstChild().getNodeValue();
        		if(positive){
        			generalV = this.domfac.getAtomicValueSet(name);
        		}
        		else{
            		generalV = new NegatedBasicValueSet(
            				this.domfac,
            				this.domfac.getAtomicValueSet(name));
        		}
        	}
        	else{
        		String name = basicVType.getFirstChild().getFirstChild().getNodeValue();
        		// Any child other than atomicCA is read as a role attribute range.
        		if(basicVType.getFirstChild().getNodeName().equals("atomicCA")){
        			if(positive){
        				generalV = new ConceptAttributeRange(this.domfac,
        						this.domfac.getConceptAttribute(name));
        			}
        			else{
        				generalV = new NegatedBasicValueSet(
        						this.domfac,
        						new ConceptAttributeRange(this.domfac,
        								this.domfac.getConceptAttribute(name)));
        			}
        		}
        		else{
        			if(positive){
        				generalV = new RoleAttributeRange(this.domfac,
        						new RoleAttribute(this.domfac, name));
        			}
        			else{
            			generalV = new NegatedBasicValueSet(
            					this.domfac,
            					new RoleAttributeRange(this.domfac,
            							new RoleAttribute(this.domfac, name)));
        			}
        		}

        	}    		
    	}
    	else {
    		// Any element other than topD and signedV is treated as a predefined value set. Its
    		// names are skipped by the names consistency check, because isAtomic rejects
    		// predefinedV and its children.
    		generalV = this.domfac.getAtomicValueSet(valueSetType.getFirstChild().getNodeValue(), true);
    	}
    	return generalV;
    }
    
    /**
     * Create a general concept attribute checking for concept attribute name, the
     * sign and  retrieves the attribute.
     * @param generalCA
     * @return an instance of IConceptAttribute
     */
    private IConceptAttribute createGeneralConceptAttribute(Node generalCA) {
    	
    	IConceptAttribute generalConceptAttr = null;
    	String conceptAttrName = generalCA.getFirstChild().getFirstChild().getNodeValue();
    	
    	// Here the sign sits on the generalCA element itself, not on a signedC-style child as for
    	// concepts.
    	if(((Element)generalCA).getAttribute("sign").equals("positive")){
    		generalConceptAttr = this.domfac.getConceptAttribute(conceptAttrName);
		}
    	else {
    		generalConceptAttr = new NegatedConceptAttribute(this.domfac,this.domfac.getConceptAttribute(conceptAttrName));
    	}

        return generalConceptAttr;
    }
   
    /**
     * Create a general role attribute checking for role attribute name, the
     * sign and  retrieves the attribute.
     * @param generalRA
     * @return an instance of IRoleAttribute
     */
    private IRoleAttribute createGeneralRoleAttribute(Node generalRA) {
    	
    	IRoleAttribute generalRoleAttr = null;
    	String RoleAttrName = generalRA.getFirstChild().getFirstChild().getNodeValue();
    	
    	if(((Element)generalRA).getAttribute("sign").equals("positive")){
    		generalRoleAttr = new RoleAttribute(this.domfac, RoleAttrName);
		}
    	else {
    		generalRoleAttr = new NegatedRoleAttribute(this.domfac,new RoleAttribute(this.domfac, RoleAttrName));
    	}

        return generalRoleAttr;
    }
    
    /**
     * Create a basic concept considering the following xml's structure:<p>
     * <code>
     *     CADomain
     *     atomicC
     *     exists
     *</code><p>
     * @param basicC
     * @return an instance of IBasicConcept
     */
    private IBasicConcept createBasicConcept(Node basicC) {
        
    	IBasicConcept basicConcept = null;
    	// An element name other than atomicC, exists or CADomain leaves the result null.
    	Node basicCType = basicC.getFirstChild();
    	//GESTIONE LOGICA DEL TIPO DI NODO
		if(basicCType.getNodeName().equals("atomicC")){

    		String atomicCName = basicCType.getFirstChild().getNodeValue();
			basicConcept = this.domfac.getAtomicConcept(
					atomicCName);
		}
		else if(basicCType.getNodeName().equals("exists")){
			//retrieve the role
    		Node basicR = basicCType.getFirstChild();
			IBasicRole basicRole = this.createBasicRole(basicR);
			basicConcept = new ExistentialRole(this.domfac, basicRole);
		}
		else if(basicCType.getNodeName().equals("CADomain")){
			//CHILD is always the ConceptAttribute node
			String conceptAttrName = basicCType.getFirstChild().getFirstChild().getNodeValue();
			
			basicConcept = new ConceptAttributeDomain(this.domfac, this.domfac.getConceptAttribute(conceptAttrName));
		}

        return basicConcept;
    }
   
    /**
     * Create a basic role considering the following xml's structure:<p>
     * <code>
     *     atomicR
     *     RADomain
     *</code><p>
     * @param basicR
     * @return an instance of IBasicRole
     */
    private IBasicRole createBasicRole(Node basicR) {
        
    	IBasicRole basicRole = null;
    	// Anything other than atomicR is read as RADomain. The direction is always read from the
    	// outer basicR element, not from its child.
    	Node basicRType = basicR.getFirstChild();
    	//GESTIONE LOGICA DEL TIPO DI NODO
    	//gestione di atomicR
    	if(basicRType.getNodeName().equals("atomicR")){
                
    		String atomicRName = basicRType.getFirstChild().getNodeValue();
	    	basicRole = this.domfac.getAtomicRole(
	    			atomicRName,
	    			this.isInverse(basicR));
    	}
    	//gestione di RADomain
    	else {
    		
    		String roleAttrName = basicRType.getFirstChild().getFirstChild().getNodeValue();
		
    		basicRole = new RoleAttributeDomain(
    				this.domfac,
    				new RoleAttribute(this.domfac, roleAttrName),
    				this.isInverse(basicR));
    	}
        return basicRole;
    }
    
    /**
	 * Creates a valueSet checking for the value's type:
	 * <code>
	 *     atomicV
	 *     atomicCA
     *     atomicRA
	 * </code><p>
	 *@param basicV the node which contains the valueSet
	 *@return an instance of IBasicValueSet */ 
    private IBasicValueSet createBasicValueSet(Node basicV)
    throws UnrecognizedTypeException, OntologyAlphabetException {

    	IBasicValueSet basicValueSet = null;
    	Node basicVType = basicV.getFirstChild();
    	
    	if(basicVType.getNodeName().equals("atomicV")) {
    		String atomicVName = basicVType.getFirstChild().getNodeValue();
    		basicValueSet = this.domfac.getAtomicValueSet(atomicVName);	
    	}
    	else {
    		Node atomicAttr = basicVType.getFirstChild();
    		String atomicAttrName = atomicAttr.getFirstChild().getNodeValue();

    		if(atomicAttr.getNodeName().equals("atomicCA")){
		    	basicValueSet = new ConceptAttributeRange(
		    			this.domfac,
		    			this.domfac.getConceptAttribute(atomicAttrName));
    		}
		    else{
	    	basicValueSet = new RoleAttributeRange(
	    			this.domfac,
	    			new RoleAttribute(this.domfac, atomicAttrName));
	    	}
    	}

    	return basicValueSet;
    }

    /* -------------------------------------------------------------------*
     *           Others Methods                                           *
     * -------------------------------------------------------------------*/
    private void checkRoleFunct(IBasicRole role){
    	
    	// The whole TBox section of the DOM is rescanned on every call. A functionality assertion
    	// therefore counts wherever it appears in the file, before or after the inclusion being
    	// checked.
    	NodeList list = this.rootChildren.item(1).getChildNodes();

    	for (int i = 0; i < list.getLength(); i++){

    		String assertion = list.item(i).getNodeName();
    		
	    	if(assertion.equals("funct")){
				Node functObj = list.item(i).getFirstChild();
				if(functObj.getNodeName().equals("basicR")){
					IBasicRole currentRole = this.createBasicRole(functObj);
					String currentArgName = currentRole.getName();
					
					// if argument names are the same do:
					if(currentArgName.equals(role.getName())){
						// A match needs equal getName() values and both sides of the same class.
						// An atomic role and a role attribute domain sharing a name never clash
						// here.
						if(role instanceof AtomicRole &&
								currentRole instanceof AtomicRole){
							throw new QuontoPreconditionException(
								new StringBuilder("Not in DL-Lite A: the atomic role '").
						    		append(currentArgName).append("' can't be functional").
						    		toString());
						}
						if(role instanceof RoleAttributeDomain &&
								currentRole instanceof RoleAttributeDomain){
							throw new QuontoPreconditionException(
								new StringBuilder("Not in DL-Lite A: the domain of the role attribute '").
						    		append(currentArgName).append("' can't be functional").
						    		toString());
						}
					}
				}
			}
	    }
    }
    
    /**
     * Looks for a funct element on an atomicCA with the same text anywhere in the TBox section,
     * independent of assertion order.
     */
    private void checkCAttrFunct(ConceptAttribute concAttr){
    	
    	String concAttrName = concAttr.getName();
    	
    	NodeList list = this.rootChildren.item(1).getChildNodes();

    	for (int i = 0; i < list.getLength(); i++){

    		String assertion = list.item(i).getNodeName();
    		
	    	if(assertion.equals("funct")){
	    		Node functObj = list.item(i).getFirstChild();
	    		if(functObj.getNodeName().equals("atomicCA") 
	    				&& functObj.getFirstChild().getNodeValue().equals(concAttrName)){
					throw new QuontoPreconditionException(
							new StringBuilder("Not in DL-Lite A: the concept attribute '").
						    		append(concAttrName).append("' can't be functional").
						    		toString());	
	    		}
	    	}
    	}
    }

    /**
     * Same rule as checkCAttrFunct, applied to atomicRA elements.
     */
    private void checkRAttrFunct(RoleAttribute roleAttr){
    	
    	String roleAttrName = roleAttr.getName();

    	NodeList list = this.rootChildren.item(1).getChildNodes();

    	for (int i = 0; i < list.getLength(); i++){

    		String assertion = list.item(i).getNodeName();
    		
	    	if(assertion.equals("funct")){
	    		Node functObj = list.item(i).getFirstChild();
	    		if(functObj.getNodeName().equals("atomicRA") 
	    				&& functObj.getFirstChild().getNodeValue().equals(roleAttrName)){
					throw new QuontoPreconditionException(
							new StringBuilder("Not in DL-Lite A: the role attribute '").
						    		append(roleAttrName).append("' can't be functional").
						    		toString());	
	    		}
	    	}
    	}
    }

    private void checkNamesConsistency(Node checkNode){
        
    	if(this.isAtomic(checkNode)){
    		this.findInAlphabet(checkNode);
        }
    	else{
    		NodeList list = checkNode.getChildNodes();

	    	for (int i = 0; i < list.getLength(); i++){
	        
	    		this.checkNamesConsistency(list.item(i));
	    	}
    	}
	    
    }
    
    private void findInAlphabet(Node nameNode){
    	
    	boolean found = false;
		String nameType = nameNode.getNodeName();
		
		Node n = nameNode.getFirstChild();
		if(n != null){
			String name = n.getNodeValue();

			NodeList alphabetList = this.rootChildren.item(0).getChildNodes();

			for (int i = 0; i < alphabetList.getLength(); i++){
				// Both the element name and the text must match. A name declared as atomicC does
				// not satisfy a use as atomicR. Each lookup is a linear scan of the alphabet
				// section.
				if (alphabetList.item(i).getNodeName().equals(nameType)){
					Node textNode = alphabetList.item(i).getFirstChild();
					if(textNode.getNodeValue().equals(name)){
						found = true;
						break;
					}
				}
			}

			if(!found){
				throw new QuontoPreconditionException(
						new StringBuilder("\n    Names consistency failed: found name '").
						append(name).append("' in tbox not present ").
						append("in any ").
						append(nameType).append(" node of alphabet").
						toString());
			}
		}
    }
    
    private boolean isAtomic(Node node){
    	boolean atomic = true;
    	// topC, topD, predefinedV and the children of predefinedV are never looked up in the
    	// alphabet. Recursion still continues below topC and topD, but predefinedV's children are
    	// cut off through the parent test.
    	if(node.getNodeName().equals("topC")){
    		atomic = false;
    	}
    	else if(node.getNodeName().equals("topD")){
    		atomic = false;
    	}
    	else if(node.getNodeName().equals("predefinedV")){
    		atomic = false;
    	}
    	else if(node.getParentNode().getNodeName().equals("predefinedV")){
    		atomic = false;
    	}
    	else{
	    	// A node is a leaf when all its children are #text nodes. A node with no children
	    	// counts as a leaf too, and findInAlphabet then ignores it because it has no first
	    	// child.
	    	NodeList list = node.getChildNodes();

	    	for (int i = 0; i < list.getLength(); i++){
	    	
	    		/* check that node is atomic, or al most that it contains only
	    		 * its name (recognized as a #text node).
	    		 */ 
	    		if(!"#text".equals(list.item(i).getNodeName())){
	    			atomic = false;
	    			break;
	    		}
	    	}
    	}
    	return atomic;
    }
    
    private boolean isInverse(Node node){
    	
    	boolean inverse = false;
    	
    	// Any value other than "direct", including a missing attribute, means inverse. The node
    	// must be an Element, or the cast throws ClassCastException.
    	if(((Element)node).getAttribute("dir").equals("direct")){
			inverse = false;
		}
		else {
			inverse = true;
		}
    	return inverse;
    }
    
    private boolean isBasicRole(Node generalR){
    	boolean isBasic = false;
        Node generalRType = generalR.getFirstChild();
		if(generalRType.getNodeName().equals("signedR")){
			if(((Element)generalRType).getAttribute("sign").equals("positive")){
				isBasic = true;
			}
		}

		return isBasic;
    }

    private boolean isAtomicAttribute(Node generalAttr){

    	boolean isAtomic = false;
    	if(((Element)generalAttr).getAttribute("sign").equals("positive")){
    		isAtomic = true;
		}
        return isAtomic;
    }
    
    private Document parse(String xmlFileName)
            throws SAXException, IOException, ParserConfigurationException {
        
    	DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        
        factory.setValidating(true);
        // Ignoring element-content whitespace only takes effect with a validating parser and a
        // DTD. Together with dropping comments, it is what lets the item(0), item(1) and
        // getFirstChild calls land on elements.
        factory.setIgnoringElementContentWhitespace(true);
        factory.setIgnoringComments(true);
        // the DTD is still needed for validation, external entities are not
        factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        
        DocumentBuilder builder = null;
        Document document = null;
        
        builder = factory.newDocumentBuilder();
        document = builder.parse(xmlFileName);
        
        return document;
    }

    /* -------------------------------------------------------------------*
     *           Getter methods                                           *
     * -------------------------------------------------------------------*/
    public ITBox getTBox(){
    	return this.tbox;
    }
    /**
     * The live vector is returned, not a copy, including any auxiliary entries added during
     * loading.
     */
    public Collection getConcepts(){
    	return this.concepts;
    }

    public Collection getRoles(){
    	return this.roles;
    }

    public Collection getValueSets(){
    	return this.valueSets;
    }

    public Collection getConceptAttributes(){
        return this.conceptAttributes;
    }

    public Collection getRoleAttributes(){
    	return this.roleAttributes;
    }

    private OntologyAlphabet buildAlphabet()
    		throws OntologyAlphabetException {
    	
    	// HashSets collapse repeated names. For example, an auxiliary name equal to an existing
    	// one appears once.
    	HashSet<String> concepts = new HashSet<String>();
		Collection temp = this.getConcepts();
		Iterator it1 = temp.iterator();
		while(it1.hasNext()){
			concepts.add( ((ISet)it1.next()).getName());
		}
		
		HashSet<String> roles = new HashSet<String>();
		temp = this.getRoles();
		it1 = temp.iterator();
		while(it1.hasNext()){
			roles.add( ((ISet)it1.next()).getName());
		}
		
		HashSet<String> valueSets = new HashSet<String>();
		temp = this.getValueSets();
		it1 = temp.iterator();
		while(it1.hasNext()){
			valueSets.add( ((ISet)it1.next()).getName());
		}

		HashSet<String> roleAttributes = new HashSet<String>();
		temp = this.getRoleAttributes();
		it1 = temp.iterator();
		while(it1.hasNext()){
			roleAttributes.add( ((ISet)it1.next()).getName());
		}
		
		HashSet<String> conceptAttributes = new HashSet<String>();
		temp = this.getConceptAttributes(); 
		it1 = temp.iterator();
		while(it1.hasNext()){
			conceptAttributes.add( ((ISet)it1.next()).getName());
		}

		OntologyAlphabet alphabet = this.domfac.getOntologyAlphabet(
				concepts,
				roles,
				conceptAttributes,
				roleAttributes);
		
		return alphabet;
}

}
