package quonto2owl;

import functionalsyntax.IAlphabet;
import functionalsyntax.IDescription;
import functionalsyntax.IObjectPropertyExpression;
import functionalsyntax.impl.ClassURI;
import functionalsyntax.impl.DataPropertyDomain;
import functionalsyntax.impl.DataPropertyExpression;
import functionalsyntax.impl.DataPropertyRange;
import functionalsyntax.impl.DataPropertyURI;
import functionalsyntax.impl.DataRange;
import functionalsyntax.impl.DataSomeValueFrom;
import functionalsyntax.impl.DatatypeURI;
import functionalsyntax.impl.DisjointClasses;
import functionalsyntax.impl.DisjointDataProperties;
import functionalsyntax.impl.DisjointObjectProperties;
import functionalsyntax.impl.DisjointObjectPropertyData;
import functionalsyntax.impl.FunctionalDataProperty;
import functionalsyntax.impl.FunctionalObjectProperty;
import functionalsyntax.impl.FunctionalObjectPropertyData;
import functionalsyntax.impl.FunctionalSyntaxAlphabet;
import functionalsyntax.impl.FunctionalSyntaxTBox;
import functionalsyntax.impl.InverseObjectPropertyOf;
import functionalsyntax.impl.ObjectPropertyDataDomain;
import functionalsyntax.impl.ObjectPropertyDataExpression;
import functionalsyntax.impl.ObjectPropertyDataRange;
import functionalsyntax.impl.ObjectPropertyDataSomeValueFrom;
import functionalsyntax.impl.ObjectPropertyDataURI;
import functionalsyntax.impl.ObjectPropertyDomain;
import functionalsyntax.impl.ObjectPropertyRange;
import functionalsyntax.impl.ObjectPropertyURI;
import functionalsyntax.impl.ObjectSomeValueFrom;
import functionalsyntax.impl.SubClassOf;
import functionalsyntax.impl.SubDataProperty;
import functionalsyntax.impl.SubDataPropertyOf;
import functionalsyntax.impl.SubObjectPropertyData;
import functionalsyntax.impl.SubObjectPropertyDataOf;
import functionalsyntax.impl.SubObjectPropertyOf;
import functionalsyntax.impl.SuperDataProperty;
import functionalsyntax.impl.SuperObjectPropertyData;

import it.uniroma1.dis.quonto.core.domain.IBasicConcept;
import it.uniroma1.dis.quonto.core.domain.IBasicRole;
import it.uniroma1.dis.quonto.core.domain.IBasicValueSet;
import it.uniroma1.dis.quonto.core.domain.IFunctionable;
import it.uniroma1.dis.quonto.core.domain.IIncluded;
import it.uniroma1.dis.quonto.core.domain.IIncluding;
import it.uniroma1.dis.quonto.core.domain.ISet;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.ITBoxAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicRole;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttributeDomain;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttributeRange;
import it.uniroma1.dis.quonto.core.domain.impl.ExistentialRole;
import it.uniroma1.dis.quonto.core.domain.impl.FunctionalityAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.InclusionAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.NegatedBasicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.NegatedBasicRole;
import it.uniroma1.dis.quonto.core.domain.impl.NegatedBasicValueSet;
import it.uniroma1.dis.quonto.core.domain.impl.NegatedConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.NegatedRoleAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.NegatedSet;
import it.uniroma1.dis.quonto.core.domain.impl.OntologyAlphabet;
import it.uniroma1.dis.quonto.core.domain.impl.RoleAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.RoleAttributeDomain;
import it.uniroma1.dis.quonto.core.domain.impl.RoleAttributeRange;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;

import java.util.Collection;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

/**
 * Translates a QuOnto alphabet and TBox into the functional-syntax objects of the parser utility.
 * It has no fields, so one instance can be reused for any number of translations.
 */
public class Quonto2OWLTBox 
{

	/**
	 * Maps each element to the functional-syntax name of its kind: concept to class, role to
	 * object property, concept attribute to data property, role attribute to object-data property.
	 * Elements of any other kind are dropped, and an empty set gives an empty vector. The result
	 * follows the set's iteration order.
	 */
	public Vector<IAlphabet> translate(Set<String> set) {

		Vector<IAlphabet> alphabet = new Vector<IAlphabet>();

		for(Iterator it = set.iterator(); it.hasNext(); ) { 

			// Every element is cast to ISet, so at run time the set must hold ISet objects despite
			// its declared element type. Any other element throws ClassCastException.
			ISet s = (ISet)it.next();

			if(s instanceof AtomicConcept)
			{
				ClassURI classURI = new ClassURI(((AtomicConcept)s).getName());
				alphabet.add(classURI);
			}
			else 
				if(s instanceof AtomicRole) 
				{
					ObjectPropertyURI objectproperty = new ObjectPropertyURI(((AtomicRole)s).getName());
					alphabet.add(objectproperty);
				} 
				else
					if(s instanceof ConceptAttribute) 
					{
						DataPropertyURI dataproperty = new DataPropertyURI(((ConceptAttribute)s).getName());
						alphabet.add(dataproperty);
					}
					else
						if(s instanceof RoleAttribute)
						{
							ObjectPropertyDataURI objectDataProperty = new ObjectPropertyDataURI
							(((RoleAttribute)s).getName());
							alphabet.add(objectDataProperty);
						}
		}

		return alphabet;
	}

	/*
	 * Input paramter: ontology alphabet (QuOnto parser)
	 * Output : the above ontology alphabet is translated in a functional syntax Alphabet (class hierarchy elements)
	 * Usage: the corrispective mapping for the whole TBox is created with this functional alphabet
	 */  
	public FunctionalSyntaxAlphabet translateAlphabet(OntologyAlphabet ontologyalphabet) throws OntologyAlphabetException {

		// One name is built per alphabet entry, in the order each collection yields them. An empty
		// collection gives an empty vector, not null.
		Collection<AtomicConcept> ac = ontologyalphabet.getConcepts();
		Collection<AtomicRole> ar = ontologyalphabet.getRoles();
		Collection<ConceptAttribute> ca = ontologyalphabet.getConceptAttributes();
		Collection<RoleAttribute> ra = ontologyalphabet.getRoleAttributes();

		Vector<IAlphabet> classes = new Vector<IAlphabet>();
		for(Iterator it = ac.iterator(); it.hasNext(); ) 
		{

			AtomicConcept s = (AtomicConcept)it.next();
			ClassURI classURI = new ClassURI(s.getName());
			classes.add(classURI);
		}

		Vector<IAlphabet> objectproperties = new Vector<IAlphabet>();
		for(Iterator it = ar.iterator(); it.hasNext(); )
		{ 

			AtomicRole s = (AtomicRole)it.next();
			ObjectPropertyURI objectproperty = new ObjectPropertyURI(s.getName());
			objectproperties.add(objectproperty);			
		}

		Vector<IAlphabet> dataproperties = new Vector<IAlphabet>();
		for(Iterator it = ca.iterator(); it.hasNext(); ) 
		{ 

			ConceptAttribute s = (ConceptAttribute)it.next();
			DataPropertyURI dataproperty = new DataPropertyURI(s.getName());
			dataproperties.add(dataproperty);

		}


		Vector<IAlphabet> objectDataProperties = new Vector<IAlphabet>();

		for(Iterator it = ra.iterator(); it.hasNext(); ) 
		{ 

			RoleAttribute s = (RoleAttribute)it.next();
			ObjectPropertyDataURI objectDataProperty = new ObjectPropertyDataURI(s.getName());
			objectDataProperties.add(objectDataProperty);

		}

		// The four vectors are passed by position, so this order must match the constructor:
		// classes, object properties, data properties, object-data properties.
		FunctionalSyntaxAlphabet asf = new FunctionalSyntaxAlphabet(classes, objectproperties, dataproperties, 
				objectDataProperties);
		return asf;
	}

	/*
	 * Input paramters: Including (basicconcept, negatedbasicconcept, BasicRole, NegatedBasicRole,ConceptAttribute,
	 * NegatedConceptAttribute, RoleAttribute, NegatedRoleAttribute, BasicValueSet, NegatedBasicValueSet
	 * Output: Including in functional syntax terms
	 */

	@SuppressWarnings("unchecked")
	private Object exploreIncluding(IIncluding including) 
	{
		// Builds the functional-syntax form of the right-hand side of an inclusion. The branches
		// run from most to least specific. Any kind that no branch matches falls through and
		// yields null.
		if(including instanceof IBasicConcept)
		{
			// ExistentialRole is itself an IBasicConcept, so it must be split off here. Otherwise
			// the ClassURI fallback below would turn an existential into a class named after the
			// role.
			if(!(including instanceof ExistentialRole))
			{

				// ConceptAttributeDomain is also an IBasicConcept. The domain of an attribute
				// becomes "some value of that data property" rather than a class name.
				if(including instanceof ConceptAttributeDomain) 
				{
					ConceptAttributeDomain cad = (ConceptAttributeDomain)including;
					String uri = cad.getName();
					DataPropertyURI dpuri =  new DataPropertyURI(uri);
					DataPropertyExpression dpe = new DataPropertyExpression(dpuri);

					return new DataSomeValueFrom(dpe);

				}
				else
				{
					// Any other basic concept is taken as a named class.
					return new ClassURI(((IBasicConcept)including).getName());


				}

			}
			else 
			{
				ExistentialRole er = (ExistentialRole)including;
				// A basic role that is neither an AtomicRole nor a RoleAttributeDomain matches no
				// branch and ends at the final return null.
				IBasicRole basicrole = er.getBasicRole();
				String uri = null;
				if(!er.isInverse()) {
					if(basicrole instanceof AtomicRole) {
						uri = basicrole.getName();
						ObjectPropertyURI opuri = new ObjectPropertyURI(uri);
						return new ObjectSomeValueFrom(opuri);

					} else if(basicrole instanceof RoleAttributeDomain) {

						RoleAttributeDomain rad = (RoleAttributeDomain)basicrole;
						RoleAttribute ra = rad.getRoleAttribute();
						uri = ra.getName();
						ObjectPropertyDataURI dp2uri = new ObjectPropertyDataURI(uri);
						ObjectPropertyDataExpression dp2exp = new ObjectPropertyDataExpression(dp2uri);
						ObjectPropertyDataSomeValueFrom d2svf = new ObjectPropertyDataSomeValueFrom(dp2exp);
						// A role attribute domain is first wrapped as an object-data
						// some-value-from. Only that wrapper goes inside the existential.
						return new ObjectSomeValueFrom(d2svf);

					}

				} else {

					if(basicrole instanceof AtomicRole) {
						uri = basicrole.getName();
						ObjectPropertyURI opuri = new ObjectPropertyURI(uri);
						InverseObjectPropertyOf iop = new InverseObjectPropertyOf(opuri);
						return new ObjectSomeValueFrom(iop);
					}else if(basicrole instanceof RoleAttributeDomain) {

						RoleAttributeDomain rar = (RoleAttributeDomain)basicrole;
						RoleAttribute ra = rar.getRoleAttribute();
						uri = ra.getName();
						ObjectPropertyDataURI dp2uri = new ObjectPropertyDataURI(uri);
						ObjectPropertyDataExpression dp2exp = new ObjectPropertyDataExpression(dp2uri);
						ObjectPropertyDataSomeValueFrom d2svf = new ObjectPropertyDataSomeValueFrom(dp2exp);
						// The inverse is applied to the wrapped some-value-from, not to the bare
						// object-data URI.
						InverseObjectPropertyOf iop = new InverseObjectPropertyOf(d2svf);
						return new ObjectSomeValueFrom(iop);


					}

				}

			}

		}
		else if(including instanceof IBasicValueSet)
		{
			DatatypeURI datatypeURI = new DatatypeURI(((IBasicValueSet)including).getName());
			// Only the prefix is rewritten. For example, "xs:integer" has scheme "xs" and raw
			// scheme-specific part "integer", giving "rdf:integer". Names with any other scheme
			// keep their prefix.
			if(datatypeURI.getURI().getScheme().equals("xs"))
			{
				datatypeURI.setURI(new StringBuilder("rdf:")
				.append( datatypeURI.getURI()
				.getRawSchemeSpecificPart()).toString() ); 
			} 
			return new DataRange(datatypeURI);
		}
		else if (including instanceof IBasicRole) 
		{
			IBasicRole basicrole = (IBasicRole)including;
			boolean inverse = basicrole.isInverse();
			String uri = null;


			if(basicrole instanceof AtomicRole) 
			{
				uri = basicrole.getName();
				ObjectPropertyURI opuri = new ObjectPropertyURI(uri);
				// A non-inverse atomic role returns the bare URI, so callers can use it directly
				// as an object property expression.
				if(!inverse)

					return opuri;

				return new InverseObjectPropertyOf(opuri);
			} else if (basicrole instanceof RoleAttributeDomain) {
				RoleAttributeDomain rad = (RoleAttributeDomain)basicrole;
				RoleAttribute ra = rad.getRoleAttribute();
				uri = ra.getName();
				ObjectPropertyDataURI dp2uri = new ObjectPropertyDataURI(uri);
				ObjectPropertyDataExpression dp2exp = new ObjectPropertyDataExpression(dp2uri);
				ObjectPropertyDataSomeValueFrom d2svf = null;
				if(!inverse) {

					d2svf = new ObjectPropertyDataSomeValueFrom(dp2exp);
					return d2svf;
				}
				d2svf = new ObjectPropertyDataSomeValueFrom(dp2exp);
				return new InverseObjectPropertyOf(d2svf);
			}

		}	
		else
		{
			// This returns an expression, not a URI, because the caller casts the result for an
			// included ConceptAttribute to DataPropertyExpression.
			if(including instanceof ConceptAttribute) 
			{
				ConceptAttribute ca = (ConceptAttribute)including;
				DataPropertyURI dpUri = new DataPropertyURI(ca.getName());
				return new DataPropertyExpression(dpUri);
			}
			else 
				if(including instanceof RoleAttribute) 
				{
					RoleAttribute ra = (RoleAttribute)including;
					ObjectPropertyDataURI dpUri = new ObjectPropertyDataURI(ra.getName());
					return new ObjectPropertyDataExpression(dpUri);
				}
				else 
					if(including instanceof NegatedSet) 
					{
						if(including instanceof NegatedBasicConcept)
						{
							NegatedBasicConcept nbc = (NegatedBasicConcept)including;
							IBasicConcept bc = nbc.getNegatedConcept();
							// The unwrapped concept is an IBasicConcept, so the recursion is
							// handled by the first branch and goes only one level deep.
							return exploreIncluding(bc);
						}
						else 
							if(including instanceof NegatedBasicRole)
							{
								NegatedBasicRole nbr = (NegatedBasicRole)including;
								IBasicRole role = nbr.getNegatedRole();
								return exploreIncluding(role); 
							}
							else
								if(including instanceof NegatedConceptAttribute)
								{
									// The name is taken from the negated attribute itself rather
									// than from an unwrapped positive one.
									NegatedConceptAttribute nca = (NegatedConceptAttribute)including;
									DataPropertyURI dpUri = new DataPropertyURI(nca.getName());
									return new DataPropertyExpression(dpUri);
								}
								else
									if(including instanceof NegatedRoleAttribute)
									{
										NegatedRoleAttribute nra = (NegatedRoleAttribute)including;
										ObjectPropertyDataURI dpUri = new ObjectPropertyDataURI(nra.getName());
										return new ObjectPropertyDataExpression(dpUri);
									}
									else
										if(including instanceof NegatedBasicValueSet)
										{
											NegatedBasicValueSet nvs = (NegatedBasicValueSet)including;
											IBasicValueSet ibvs = nvs.getNegatedValueSet();
											return exploreIncluding(ibvs);
										}
					}

		}

		// Reached for any including that no branch recognises. The casts in translateTBox let null
		// through into the built axiom.
		return null;
	}

	/*
	 * Input: the TBox being parsed 
	 * Output: the corrispondent FunctionalSyntax Tbox
	 */ 
	@SuppressWarnings("unchecked")
	public FunctionalSyntaxTBox translateTBox(ITBox tbox) throws OntologyAlphabetException {

		// the alphabet of the tbox in functional syntax terms
		FunctionalSyntaxAlphabet asf = translateAlphabet(tbox.getAlphabet());

		// the new tbox in functional syntax terms
		FunctionalSyntaxTBox sf_tbox = new FunctionalSyntaxTBox();

		// stets the alphabet of the TBox = meta-symbols (class hierarchy)
		sf_tbox.setAlphabet(asf);

		//gets all the assertion of the tbox
		Collection<ITBoxAssertion> assertions = tbox.getAssertions();

		// the vector representing the ontology of the tbox
		Vector sf_ontology = new Vector();

		//for all the assertions in the tbox
		for(Iterator it = assertions.iterator(); it.hasNext(); ) {

			// get the assertions
			ITBoxAssertion tboxassertion = (ITBoxAssertion)it.next();

			// Only inclusion and functionality assertions are translated; any other assertion kind
			// is skipped. Axioms are appended in the order the TBox collection yields its
			// assertions.
			if(tboxassertion instanceof InclusionAssertion) {

				// get the i-th inclusion assertion 
				InclusionAssertion ia = (InclusionAssertion)tboxassertion;

				// get the included member
				IIncluded included = ia.getIncluded();

				// get the including
				IIncluding including = ia.getIncluding();

				// true if the inclusion assertion is negated (Disjoint Assertion)
				boolean negated = ia.isNegativeInclusion();


				// ExistentialRole and ConceptAttributeDomain are both basic concepts. They must be
				// tested before the final else, which treats whatever remains as a named class.
				if(included instanceof IBasicConcept) {

					if(included instanceof ExistentialRole) {

						ExistentialRole er = (ExistentialRole)included;
						IBasicRole basicrole = er.getBasicRole();
						String uri = null;

						// is the basic role inversed ?
						if(!er.isInverse()) {

							// if not then 
							//the basic role is a named role?
							if(basicrole instanceof AtomicRole) {

								// obtain the role name and translate it in functional syntax terms
								uri = basicrole.getName();
								// A positive ∃R ⊑ C becomes ObjectPropertyDomain(R, C). The
								// right-hand side is cast to IDescription, so it must resolve to a
								// class expression.
								ObjectPropertyURI opuri = new ObjectPropertyURI(uri);

								// get the including as functional syntax element
								IDescription superclass = (IDescription) exploreIncluding(including);
								//is the inclusion positive?
								if(!negated) {

									// create the obj. prop. dom. = a subClassOf of an ExistentialRole
									ObjectPropertyDomain opd = new ObjectPropertyDomain(opuri, superclass);

									// add the created super prop domain to the tbox
									sf_ontology.add(opd);						
								}
								else
								{
									// A negative inclusion has no domain form, so the left side is
									// rebuilt as the class ∃R for DisjointClasses.
									ObjectSomeValueFrom osvf  = new ObjectSomeValueFrom(opuri);
									DisjointClasses dc = new DisjointClasses(osvf, superclass);
									sf_ontology.add(dc);
								}


								// if the basic role is not atomic then the Role is a Role Attribute Domain
							}
							else if(basicrole instanceof RoleAttributeDomain) 
							{
								//gets the role attribute
								RoleAttributeDomain rad = (RoleAttributeDomain)basicrole;
								// A role attribute domain is wrapped as an object-data
								// some-value-from before it is used as the property of the domain
								// axiom.
								RoleAttribute ra = rad.getRoleAttribute();
								uri = ra.getName();

								//create the object data property with uri dp2uri
								ObjectPropertyDataURI dp2uri = new ObjectPropertyDataURI(uri);
								//creates the object property data expression
								ObjectPropertyDataExpression dp2exp = new ObjectPropertyDataExpression(dp2uri);
								//creates the object property data some value from
								ObjectPropertyDataSomeValueFrom d2svf = new ObjectPropertyDataSomeValueFrom(dp2exp);
								// get the including as functional syntax element
								IDescription superclass = (IDescription) exploreIncluding(including);
								//is the inclusion positive?
								if(!negated) 
								{

									// create the obj. prop. dom. = a subClassOf of an Object Property Data Some ValueFrom
									ObjectPropertyDomain opd = new ObjectPropertyDomain(d2svf, superclass);

									// add the created super prop domain to the tbox
									sf_ontology.add(opd);									
								}
								else
								{
									ObjectSomeValueFrom osvf  = new ObjectSomeValueFrom(d2svf);
									DisjointClasses dc = new DisjointClasses(osvf, superclass);
									sf_ontology.add(dc);
								}
							}
							//if inverse
						} 
						else 
						{
							//is atomic?
							ObjectPropertyRange opr = null;
							// ∃R⁻ ⊑ C means every R-filler is a C, so it becomes
							// ObjectPropertyRange on the plain R, with no inverse applied.
							if(basicrole instanceof AtomicRole) {

								uri = basicrole.getName();
								//gets the including
								IDescription superclass = (IDescription) exploreIncluding(including);
								ObjectPropertyURI opuri = new ObjectPropertyURI(uri);

								// it is positive ?
								if(!negated) 
								{
									opr = new ObjectPropertyRange(opuri, superclass);
									sf_ontology.add(opr);
								}
								else 
								{
									// negative else
									InverseObjectPropertyOf iopof = new InverseObjectPropertyOf(opuri);
									// Only the negative form states the inverse explicitly,
									// because DisjointClasses needs the class ∃R⁻ itself.
									ObjectSomeValueFrom osvf = new ObjectSomeValueFrom(iopof);
									DisjointClasses dc = new DisjointClasses(osvf, superclass);
									sf_ontology.add(dc);
								}
								//not atomic
							} 
							else if (basicrole instanceof RoleAttributeDomain) 
							{
								//if Role Attribute Domain
								//get the Role Attribute Role
								RoleAttributeDomain rad = (RoleAttributeDomain)basicrole;
								RoleAttribute ra = rad.getRoleAttribute();
								uri = ra.getName();
								//create the obj. property expression
								ObjectPropertyDataURI dp2uri = new ObjectPropertyDataURI(uri);
								ObjectPropertyDataExpression dp2exp = new ObjectPropertyDataExpression(dp2uri);
								// As with the atomic case, a positive inverse gives a range on the
								// un-inverted wrapper, and a negative one builds ∃ of its inverse.
								ObjectPropertyDataSomeValueFrom d2svf = new ObjectPropertyDataSomeValueFrom(dp2exp);


								//gets the including
								IDescription superclass = (IDescription) exploreIncluding(including);
								//positive?
								if(!negated) 
								{
									// creates the obj. prop. range and add it to the tbox
									opr = new ObjectPropertyRange(d2svf, superclass);
									sf_ontology.add(opr);

								} 
								else 
								{
									//else 

									//creates the inverse obj. prop. of
									InverseObjectPropertyOf iop = new InverseObjectPropertyOf(d2svf);

									//creates the object some value from of
									ObjectSomeValueFrom osvf = new ObjectSomeValueFrom(iop);

									//creates the disjoint classes
									DisjointClasses dc = new DisjointClasses(osvf, superclass);
									sf_ontology.add(dc);
								}
							}
						}
						//Concept Attribute Domain?
					} else if(included instanceof  ConceptAttributeDomain) 
					{
						//gets the Concept Attribute Domain
						ConceptAttributeDomain cad = (ConceptAttributeDomain)included;
						// δ(U) ⊑ C becomes DataPropertyDomain(U, C). A negative one becomes
						// DisjointClasses(∃U, C).
						String uri = cad.getName();
						// gets the including
						IDescription superclass = (IDescription) exploreIncluding(including);
						//creates the DP expression
						DataPropertyURI dpuri = new DataPropertyURI(uri);
						DataPropertyExpression dpe = new DataPropertyExpression(dpuri);
						//is positive?
						if(!negated) 
						{

							//yes then creates a subclass of
							DataPropertyDomain dpd = new DataPropertyDomain(dpe, superclass);
							sf_ontology.add(dpd);
							//else (negative)
						} 
						else													
						{
							DataSomeValueFrom dsvf = new DataSomeValueFrom(dpe);
							DisjointClasses dc = new DisjointClasses(dsvf,superclass);
							sf_ontology.add(dc);
						}
						//included is an atomic concept
					} 
					else 
					{
						//creates the included
						ClassURI classuri = new ClassURI(included.getName());
						// creates the including
						IDescription superclass = (IDescription) exploreIncluding(including);
						//is positive?
						if(!negated) 
						{
							//yes then create a subclass of
							SubClassOf subclassof = new SubClassOf(classuri, superclass);
							// Reached for any basic concept other than an existential or an
							// attribute domain. Its name is taken as a class.
							sf_ontology.add(subclassof);
							//else create a disjoint classes
						} else 
						{
							DisjointClasses dc = new DisjointClasses(classuri, superclass);
							sf_ontology.add(dc);
						}

					}
				}

				else if(included instanceof IBasicValueSet)
				{
					if(included instanceof ConceptAttributeRange) 
					{

						ConceptAttributeRange car = (ConceptAttributeRange)included;
						// The right-hand side is cast to DataRange, which exploreIncluding returns
						// only for a value set or a negated value set. Any other kind throws
						// ClassCastException.
						String uri = car.getName();
						//get the data range which is the including of the assertion
						DataRange datarange = (DataRange) exploreIncluding(including);
						// create the data property uri
						DataPropertyURI dpuri = new DataPropertyURI(uri);
						// create the corrisping data property expression
						DataPropertyExpression dpe = new DataPropertyExpression(dpuri);

						//ignoring negation in the ontology
						DataPropertyRange dpr = new DataPropertyRange(dpe, datarange);
						sf_ontology.add(dpr);


						//if included is an instance of role attribute range
						//it means that the range of the relation is data type
					} else if(included instanceof RoleAttributeRange)
					{
						//create the role attribute range
						RoleAttributeRange rar = (RoleAttributeRange)included;
						// The negated flag is never read in this branch, so a negative inclusion
						// yields the same ObjectPropertyDataRange as a positive one. The
						// right-hand side must resolve to a DataRange.
						String uri = rar.getName();
						//create the uri and the expression
						ObjectPropertyDataURI dp2uri = new ObjectPropertyDataURI(uri);
						ObjectPropertyDataExpression dp2exp = new ObjectPropertyDataExpression(dp2uri);
						//get the datarange
						DataRange datarange = (DataRange) exploreIncluding(including);
						//create a new data property object range
						ObjectPropertyDataRange dpr = new ObjectPropertyDataRange(dp2exp, datarange);
						sf_ontology.add(dpr);
						//in this case positive and negative assertions have no sense
					}

				}
				//if included is a basic role
				else if(included instanceof IBasicRole) 
				{
					//create the IBasicRole instance
					IBasicRole basicrole = (IBasicRole)included;
					//is the role inverse?
					boolean inverse = basicrole.isInverse();
					// In a role inclusion the right-hand side is cast to
					// IObjectPropertyExpression. Its inverse form, if any, is decided inside
					// exploreIncluding.
					String uri = null;
					//no
					if(!inverse) 
					{

						//is the role an instance of Atomic Role?
						if(basicrole instanceof AtomicRole) 
						{
							//get the role
							AtomicRole ar = (AtomicRole)basicrole;
							//get the uri
							uri = ar.getName();
							//create the ObjectPropertyURI
							ObjectPropertyURI opuri = new ObjectPropertyURI(uri);
							//get the including


							IObjectPropertyExpression superclass = (IObjectPropertyExpression) exploreIncluding(including);
							//is the inclusion assertion positive?
							if(!negated) 
							{

								//yes so create a subobject property
								SubObjectPropertyOf subopof = new SubObjectPropertyOf(opuri, superclass);
								sf_ontology.add(subopof);
								//no so add a disjoint object prop.
							} 
							else 
							{
								DisjointObjectProperties dop =  new DisjointObjectProperties(opuri, superclass);
								sf_ontology.add(dop);
							}
							//if the role is not an instance of atomic role
							//the role might be an instance of role attribute domain
						} 
						else if(basicrole instanceof RoleAttributeDomain) 
						{
							//create the instance of RoleAttributeDomain
							RoleAttributeDomain rad = (RoleAttributeDomain)basicrole;
							//get the role attribute
							RoleAttribute ra = rad.getRoleAttribute();
							//get its uri
							uri = ra.getName();
							//create the ObjectPropertyData uri and the corrispondent expression
							ObjectPropertyDataURI dp2uri = new ObjectPropertyDataURI(uri);
							// A positive inclusion uses the bare expression in
							// ObjectPropertyDataDomain. A negative one wraps it as some-value-from
							// before the disjointness axiom.
							ObjectPropertyDataExpression dp2exp = new ObjectPropertyDataExpression(dp2uri);

							IObjectPropertyExpression superclass = (IObjectPropertyExpression) exploreIncluding(including);
							if(!negated) 
							{
								//positive inclusion
								ObjectPropertyDataDomain dp2d = new ObjectPropertyDataDomain(dp2exp, superclass);
								sf_ontology.add(dp2d);

							} 
							else 
							{

								//negative inclusion
								ObjectPropertyDataSomeValueFrom d2svf = new ObjectPropertyDataSomeValueFrom(dp2exp);
								DisjointObjectProperties dop = new DisjointObjectProperties(d2svf, superclass);
								sf_ontology.add(dop);
							}
						}
					} 
					else 
					{
						//the role is inverse

						//the role is atomic?
						if(basicrole instanceof AtomicRole) 
						{
							//create the string uri and its corrispondent role in functional syntax terms
							uri = basicrole.getName();
							ObjectPropertyURI opuri = new ObjectPropertyURI(uri);
							// R⁻ ⊑ S keeps the inverse on the left:
							// SubObjectPropertyOf(Inverse(R), S).
							InverseObjectPropertyOf iop = new InverseObjectPropertyOf(opuri);

							//gets the including of the inclusion assertion
							IObjectPropertyExpression superclass = (IObjectPropertyExpression) exploreIncluding(including);

							//positive?
							if(!negated) 
							{
								//yes so creates a sub object prop. of
								SubObjectPropertyOf sop = new SubObjectPropertyOf(iop, superclass);
								sf_ontology.add(sop);
								//else create a disjoint object prop.
							} 
							else 
							{
								DisjointObjectProperties dop = new DisjointObjectProperties(iop, superclass);
								sf_ontology.add(dop);
							}
						} 
						else 
						{
							//the role is not an instance of atomic role but rather of role attribute domain
							if(basicrole instanceof RoleAttributeDomain) 
							{
								//get the role attribute and its uri
								RoleAttributeDomain rad = (RoleAttributeDomain)basicrole;
								RoleAttribute ra = rad.getRoleAttribute();
								uri = ra.getName();
								// create the ObjectPropertyData expression and the ObjectPropertyData some value from
								ObjectPropertyDataURI dp2uri = new ObjectPropertyDataURI(uri);
								ObjectPropertyDataExpression dp2exp = new ObjectPropertyDataExpression(dp2uri);
								// Here the inverse wraps the some-value-from, matching how
								// exploreIncluding builds an inverse role attribute domain on the
								// right-hand side.
								ObjectPropertyDataSomeValueFrom dp2svf = new ObjectPropertyDataSomeValueFrom(dp2exp);

								//create the inverse object property of and get the including
								InverseObjectPropertyOf iop = new InverseObjectPropertyOf(dp2svf);
								IObjectPropertyExpression opexp = (IObjectPropertyExpression) exploreIncluding(including);


								//positive ?
								if(!negated) 
								{
									//yes sub role of
									SubObjectPropertyOf sop = new SubObjectPropertyOf(iop, opexp);
									sf_ontology.add(sop);

								} else {
									//no disjoint object prop.
									DisjointObjectProperties dop = new DisjointObjectProperties(iop, opexp);
									sf_ontology.add(dop);
								}	
							}
						}
					}

				}
				else if(included instanceof ConceptAttribute)
				{
					//create the converted attribute of the included
					ConceptAttribute ca = (ConceptAttribute)included;
					String nameca = ca.getName();
					DataPropertyURI uri = new DataPropertyURI(nameca);
					DataPropertyExpression left = new DataPropertyExpression(uri);

					// The cast succeeds only when the including is a ConceptAttribute or
					// NegatedConceptAttribute, since only those return a DataPropertyExpression.
					// Other kinds throw ClassCastException.
					DataPropertyExpression right = (DataPropertyExpression)exploreIncluding(including);

					// The sub/super wrappers are used only by the positive axiom. The disjointness
					// axiom takes the bare expressions.
					SubDataProperty subdp = new SubDataProperty(left);
					SuperDataProperty superdp = new SuperDataProperty(right);
					if(!negated)
					{
						SubDataPropertyOf opd = new SubDataPropertyOf(subdp, superdp);
						sf_ontology.add(opd);
					} else
					{
						DisjointDataProperties dop = new DisjointDataProperties(left, right);
						sf_ontology.add(dop);
					}	

				} else if(included instanceof RoleAttribute)
				{
					//create the converted attribute of the included
					RoleAttribute ra = (RoleAttribute)included;
					String namera = ra.getName();
					ObjectPropertyDataURI dp2uri = new ObjectPropertyDataURI(namera);
					ObjectPropertyDataExpression left = new ObjectPropertyDataExpression(dp2uri);
					// This succeeds only for a RoleAttribute or NegatedRoleAttribute including,
					// the only kinds that return ObjectPropertyDataExpression.
					ObjectPropertyDataExpression right = (ObjectPropertyDataExpression)exploreIncluding(including);
					SubObjectPropertyData subdp = new SubObjectPropertyData(left);
					SuperObjectPropertyData superdp = new SuperObjectPropertyData(right);
					if(!negated)
					{
						SubObjectPropertyDataOf opd = new SubObjectPropertyDataOf(subdp, superdp);
						sf_ontology.add(opd);
					} else
					{
						DisjointObjectPropertyData dop = new DisjointObjectPropertyData(left, right);
						sf_ontology.add(dop);
					}

				}

			} else if(tboxassertion instanceof FunctionalityAssertion) {

				//create a functionality assertion
				FunctionalityAssertion fa = (FunctionalityAssertion)tboxassertion;
				//get the functional argument
				IFunctionable functionable = fa.getFuncArgument();
				//functional data property = Concept Attribute 
				if(functionable instanceof ConceptAttribute)
				{
					// creates the functionality assertion for Concept Attributes
					ConceptAttribute ca  = (ConceptAttribute)functionable;
					DataPropertyURI dpURI = new DataPropertyURI(ca.getName());
					DataPropertyExpression dpe = new DataPropertyExpression(dpURI);
					FunctionalDataProperty fdp = new FunctionalDataProperty(dpe);
					sf_ontology.add(fdp);
				}	else if(functionable instanceof RoleAttribute)
				{
					//creates the functionality assertion for Role Attributes
					RoleAttribute ra = (RoleAttribute)functionable;
					ObjectPropertyDataURI dp2URI = new ObjectPropertyDataURI(ra.getName());
					ObjectPropertyDataExpression dp2e = new ObjectPropertyDataExpression(dp2URI);
					FunctionalObjectPropertyData fdp2  = new FunctionalObjectPropertyData(dp2e);
					sf_ontology.add(fdp2);
				}
				//IBasicRole = Atomic Role or Role Attribute Domain
				else if(functionable instanceof IBasicRole)
				{
					//creates the functionality assertion for Object Properties
					IBasicRole basicrole = (IBasicRole)functionable;
					// An inverse role makes the inverse functional:
					// FunctionalObjectProperty(Inverse(R)), not a functional R.
					boolean inverse = basicrole.isInverse();

					//obtain the role uri
					String uri = null;
					//no inverse roles
					if(!inverse) 
					{
						//Role is an instance of Atomic Role?
						if(basicrole instanceof AtomicRole) {
							uri = basicrole.getName();
							ObjectPropertyURI opuri = new ObjectPropertyURI(uri);
							//creates the functional object property (not inverse) with its uri
							FunctionalObjectProperty fop = new FunctionalObjectProperty(opuri);
							sf_ontology.add(fop);
						} else
							//Role is an instance of Role Attribute Domain?
							if(basicrole instanceof RoleAttributeDomain) {

								//creates a functional object property with its expression involved
								RoleAttributeDomain rad = (RoleAttributeDomain)basicrole;
								RoleAttribute ra = rad.getRoleAttribute();
								uri = ra.getName();
								ObjectPropertyDataURI dp2uri = new ObjectPropertyDataURI(uri);
								ObjectPropertyDataExpression dp2exp = new ObjectPropertyDataExpression(dp2uri);
								// A functional role attribute domain is stated on its
								// some-value-from wrapper, the same form used in the inclusion
								// branches.
								ObjectPropertyDataSomeValueFrom dp2svf = new ObjectPropertyDataSomeValueFrom(dp2exp);
								FunctionalObjectProperty fop = new FunctionalObjectProperty(dp2svf);
								sf_ontology.add(fop);
							}
					} 
					//the role is inverse
					else 
					{
						//create its uri 
						if(basicrole instanceof AtomicRole) 
						{
							uri = basicrole.getName();
							ObjectPropertyURI opuri = new ObjectPropertyURI(uri);
							//create the functional object properti with its inverse
							InverseObjectPropertyOf iop = new InverseObjectPropertyOf(opuri);
							FunctionalObjectProperty fop = new FunctionalObjectProperty(iop);
							sf_ontology.add(fop);
							//the role is an instance of Role Attribute Domain
						} else if(basicrole instanceof RoleAttributeDomain) {
							RoleAttributeDomain rad = (RoleAttributeDomain)basicrole;
							RoleAttribute ra = rad.getRoleAttribute();
							uri = ra.getName();
							//creates the ObjectPropertyData expression for the Role Attribute Domain Role
							ObjectPropertyDataURI dp2uri = new ObjectPropertyDataURI(uri);
							ObjectPropertyDataExpression dp2exp = new ObjectPropertyDataExpression(dp2uri);
							ObjectPropertyDataSomeValueFrom dp2svf = new ObjectPropertyDataSomeValueFrom(dp2exp);
							InverseObjectPropertyOf iop = new InverseObjectPropertyOf(dp2svf);
							FunctionalObjectProperty fop = new FunctionalObjectProperty(iop);
							sf_ontology.add(fop);
						}
					}
				}
			}
		}

		//setting the TBox vector containing the ontology
		sf_tbox.setOntology(sf_ontology);
		// Built axioms are never checked for null parts. An unrecognised right-hand side shows up
		// inside the returned ontology rather than as an error.
		return sf_tbox;
	}

}
