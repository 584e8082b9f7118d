package it.uniroma1.dis.mastro.api.impl;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.quavidor.unfold.model.json.JSONConceptDocumentationPage;

import it.uniroma1.dis.mastro.api.IMastroOntologyAPI;
import it.uniroma1.dis.mastro.api.tools.HTMLFormatter;
import it.uniroma1.dis.mastro.serializers.json.expressions.JSONOWLClassExpression;
import it.uniroma1.dis.mastro.serializers.json.pages.JSONRoleDocumentationPage;
import it.uniroma1.dis.mastro.serializers.json.visitors.JSONClassExpressionVisitor;
import it.uniroma1.dis.obda.OBDAMapping;
import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.DenialConstraint;
import it.uniroma1.dis.quonto.core.domain.impl.UnaryAtom;
import it.uniroma1.dis.quonto.core.exceptions.PrefixManagerException;
import it.uniroma1.dis.quonto.mapping.domain.IMappingBody;
import it.uniroma1.dis.quonto.mapping.domain.IOntologyPredicateMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.GeneralGAVMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.PViewHead;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveConceptAttributeMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveConceptMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveRoleMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveView;
import java.io.IOException;
import java.io.Serializable;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.semanticweb.owlapi.model.OWLClassExpression;

/**
 * 
 * This class implements the default API for MASTRO.
 * 
 */
public class MastroAPI implements IMastroOntologyAPI, Serializable {

	/**
	 * Outputs a JSON string representation of the concept documentation page corresponding to the given concept IRI.
	 * 
	 * @param iri
	 * @return
	 * @throws JSONException
	 * @throws PrefixManagerException
	 */
	private String createJSONConceptDocumentationPage(String iri) throws JSONException, PrefixManagerException {

		// Every getter must return a non-null list, because each list is later copied with toArray
		// and iterated without a check. An empty list yields an empty JSON array, not a missing
		// key.
		List<String> Diagrams;
		String Description;
		List<String> Sub_Concepts;
		List<String> Super_Concepts;
		List<String> Mandatory_Attributes;
		List<String> Optional_Attributes;
		List<String> Mandatory_Roles;
		List<String> Optional_Roles;
		List<String> OWL_Positive_Inclusion;
		List<String> OWL_Negative_Inclusion;
		List<String> DLLite_Positive_Inclusion;
		List<String> DLLite_Negative_Inclusion;
		List<String> Denial_Assertion;
		List<String> Functional_ID_Constraints;
		List<String> Epistemic_Constraints;

		Diagrams = getConceptGraphMLLinks(iri);
		Description = getOntologyPredicateDescription(iri, 0);
		Sub_Concepts = getAssertedSubAtomicConcepts(iri, 0);
		Super_Concepts = getAssertedSuperAtomicConcepts(iri, 0);
		Mandatory_Attributes = getRelevantMandatoryAttributes(iri);
		Optional_Attributes = getRelevantOptionalAttributes(iri);
		Mandatory_Roles = getRelevantMandatoryRoles(iri);
		Optional_Roles = getRelevantOptionalRoles(iri);
		// The integer selects which kind of axiom is returned. Each JSON key is bound to one
		// selector, so the pairs must stay matched. Selector 2 is requested only on the role
		// pages.
		OWL_Positive_Inclusion = getMastroAxiomsByConcept(iri, 0, false);
		OWL_Negative_Inclusion = getMastroAxiomsByConcept(iri, 1, false);
		DLLite_Positive_Inclusion = getMastroDLLiteAxiomsByConcept(iri, 0, false);
		DLLite_Negative_Inclusion = getMastroDLLiteAxiomsByConcept(iri, 1, false);
		Denial_Assertion = getMastroAxiomsByConcept(iri, 3, false);
		Functional_ID_Constraints = getMastroAxiomsByConcept(iri, 4, false);
		Epistemic_Constraints = getMastroAxiomsByConcept(iri, 5, false);

		JSONConceptDocumentationPage p = new JSONConceptDocumentationPage();

		// The lists are copied into arrays on the page object and read back from there. The JSON
		// built below therefore reflects what the page's getters return.
		p.setDiagrams(Diagrams.toArray(new String[Diagrams.size()]));
		p.setDescription(Description);
		p.setSub_Concepts(Sub_Concepts.toArray(new String[Sub_Concepts.size()]));
		p.setSuper_Concepts(Super_Concepts.toArray(new String[Super_Concepts.size()]));
		p.setMandatory_Attributes(Mandatory_Attributes.toArray(new String[Mandatory_Attributes.size()]));
		p.setOptional_Attributes(Optional_Attributes.toArray(new String[Optional_Attributes.size()]));
		p.setMandatory_Roles(Mandatory_Roles.toArray(new String[Mandatory_Roles.size()]));
		p.setOptional_Roles(Optional_Roles.toArray(new String[Optional_Roles.size()]));
		p.setOWL_Positive_Inclusion(OWL_Positive_Inclusion.toArray(new String[OWL_Positive_Inclusion.size()]));
		p.setOWL_Negative_Inclusion(OWL_Negative_Inclusion.toArray(new String[OWL_Negative_Inclusion.size()]));
		p.setDLLite_Positive_Inclusion(DLLite_Positive_Inclusion.toArray(new String[DLLite_Positive_Inclusion.size()]));
		p.setDLLite_Negative_Inclusion(DLLite_Negative_Inclusion.toArray(new String[DLLite_Negative_Inclusion.size()]));
		p.setDenial_Assertion(Denial_Assertion.toArray(new String[Denial_Assertion.size()]));
		p.setFunctional_ID_Constraints(Functional_ID_Constraints.toArray(new String[Functional_ID_Constraints.size()]));
		p.setEpistemic_Constraints(Epistemic_Constraints.toArray(new String[Epistemic_Constraints.size()]));

		// The key names below are the output contract for clients. org.json does not keep
		// insertion order, so consumers must look fields up by key.
		JSONObject o = new JSONObject();

		// If the description is null, org.json's put removes the key, so the page then has no
		// "Description" field at all.
		o.put("Description", Description);

		JSONArray jsonDiagrams = new JSONArray();
		for (String d : p.getDiagrams())
			jsonDiagrams.put(d);
		o.put("Diagrams", jsonDiagrams);

		JSONArray jsonSubConcepts = new JSONArray();
		for (String d : p.getSub_Concepts())
			jsonSubConcepts.put(d);
		o.put("Sub_Concepts", jsonSubConcepts);

		JSONArray jsonSuperConcepts = new JSONArray();
		for (String d : p.getSuper_Concepts())
			jsonSuperConcepts.put(d);
		o.put("Super_Concepts", jsonSuperConcepts);

		JSONArray jsonMandatoryAttributes = new JSONArray();
		for (String d : p.getMandatory_Attributes())
			jsonMandatoryAttributes.put(d);
		o.put("Mandatory_Attributes", jsonMandatoryAttributes);

		JSONArray jsonOptionalAttributes = new JSONArray();
		for (String d : p.getOptional_Attributes())
			jsonOptionalAttributes.put(d);
		o.put("Optional_Attributes", jsonOptionalAttributes);

		JSONArray jsonMandatoryRoles = new JSONArray();
		for (String d : p.getMandatory_Roles())
			jsonMandatoryRoles.put(d);
		o.put("Mandatory_Roles", jsonMandatoryRoles);

		JSONArray jsonOptionalRoles = new JSONArray();
		for (String d : p.getOptional_Roles())
			jsonOptionalRoles.put(d);
		o.put("Optional_Roles", jsonOptionalRoles);

		JSONArray jsonOwlPositiveInclusion = new JSONArray();
		for (String d : p.getOWL_Positive_Inclusion())
			jsonOwlPositiveInclusion.put(d);
		o.put("OWL_Positive_Inclusion", jsonOwlPositiveInclusion);

		JSONArray jsonOwlNegativeInclusion = new JSONArray();
		for (String d : p.getOWL_Negative_Inclusion())
			jsonOwlNegativeInclusion.put(d);
		o.put("OWL_Negative_Inclusion", jsonOwlNegativeInclusion);

		JSONArray jsonDlLitePositiveInclusion = new JSONArray();
		for (String d : p.getDLLite_Positive_Inclusion())
			jsonDlLitePositiveInclusion.put(d);
		o.put("DLLite_Positive_Inclusion", jsonDlLitePositiveInclusion);

		JSONArray jsonDlLiteNegativeInclusion = new JSONArray();
		for (String d : p.getDLLite_Negative_Inclusion())
			jsonDlLiteNegativeInclusion.put(d);
		o.put("DLLite_Negative_Inclusion", jsonDlLiteNegativeInclusion);

		JSONArray jsonDenialAssertion = new JSONArray();
		for (String d : p.getDenial_Assertion())
			jsonDenialAssertion.put(d);
		o.put("Denial_Assertion", jsonDenialAssertion);

		JSONArray jsonFunctionalIdConstraints = new JSONArray();
		for (String d : p.getFunctional_ID_Constraints())
			jsonFunctionalIdConstraints.put(d);
		o.put("Functional_ID_Constraints", jsonFunctionalIdConstraints);

		JSONArray jsonEpistemicConstraints = new JSONArray();
		for (String d : p.getEpistemic_Constraints())
			jsonEpistemicConstraints.put(d);
		o.put("Epistemic_Constraints", jsonEpistemicConstraints);

		// Only the JSONObject is serialized. The page object p is discarded after its getters are
		// read.
		return o.toString();

	}

	/**
	 * Outputs a string representation of the role documentation page corresponding to the given role IRI.
	 * 
	 * @param iri
	 */
	private String createJSONRoleDocumentationPage(String iri) throws JSONException, PrefixManagerException {
		// This has the same shape as the concept page but with role-specific keys. Domain and
		// range are plain strings here, while the variant below serializes them as class
		// expressions.
		List<String> Diagram;
		String Description;
		List<String> Sub_Roles;
		List<String> Super_Roles;
		List<String> Typing_Domain;
		List<String> Typing_Range;
		List<String> OWL_Positive_Inclusion;
		List<String> OWL_Negative_Inclusion;
		List<String> DLLite_Positive_Inclusion;
		List<String> Functionaly;
		List<String> DLLite_Negative_Inclusion;
		List<String> Denial_Assertion;
		List<String> Functional_ID_Constraints;
		List<String> Epistemic_Constraints;

		Diagram = getRoleGraphMLLinks(iri);

		Description = getOntologyPredicateDescription(iri, 1);
		Sub_Roles = getAssertedSubAtomicRoles(iri, 0);
		Super_Roles = getAssertedSuperAtomicRoles(iri, 0);
		Typing_Domain = getRoleDomain(iri);
		Typing_Range = getRoleRange(iri);

		OWL_Positive_Inclusion = getMastroAxiomsByRole(iri, 0, false);
		OWL_Negative_Inclusion = getMastroAxiomsByRole(iri, 1, false);
		DLLite_Positive_Inclusion = getMastroDLLiteAxiomsByRole(iri, 0, false);
		Functionaly = getMastroAxiomsByRole(iri, 2, false);
		DLLite_Negative_Inclusion = getMastroDLLiteAxiomsByRole(iri, 1, false);
		Denial_Assertion = getMastroAxiomsByRole(iri, 3, false);
		Functional_ID_Constraints = getMastroAxiomsByRole(iri, 4, false);
		Epistemic_Constraints = getMastroAxiomsByRole(iri, 5, false);

		JSONObject o = new JSONObject();

		o.put("Description", Description);

		JSONArray jsonDiagram = new JSONArray();
		for (String d : Diagram)
			jsonDiagram.put(d);
		o.put("Diagrams", jsonDiagram);

		JSONArray jsonSubRoles = new JSONArray();
		for (String d : Sub_Roles)
			jsonSubRoles.put(d);
		o.put("Sub_Roles", jsonSubRoles);

		JSONArray jsonSuperRoles = new JSONArray();
		for (String d : Super_Roles)
			jsonSuperRoles.put(d);
		o.put("Super_Roles", jsonSuperRoles);

		JSONArray jsonTypingDomain = new JSONArray();
		for (String d : Typing_Domain)
			jsonTypingDomain.put(d);
		o.put("Typing_Domain", jsonTypingDomain);

		JSONArray jsonTypingRange = new JSONArray();
		for (String d : Typing_Range)
			jsonTypingRange.put(d);
		o.put("Typing_Range", jsonTypingRange);

		JSONArray jsonOwlPositiveInclusion = new JSONArray();
		for (String d : OWL_Positive_Inclusion)
			jsonOwlPositiveInclusion.put(d);
		o.put("OWL_Positive_Inclusion", jsonOwlPositiveInclusion);

		JSONArray jsonOwlNegativeInclusion = new JSONArray();
		for (String d : OWL_Negative_Inclusion)
			jsonOwlNegativeInclusion.put(d);
		o.put("OWL_Negative_Inclusion", jsonOwlNegativeInclusion);

		JSONArray jsonDlLitePositiveInclusion = new JSONArray();
		for (String d : DLLite_Positive_Inclusion)
			jsonDlLitePositiveInclusion.put(d);
		o.put("DLLite_Positive_Inclusion", jsonDlLitePositiveInclusion);

		// The key is spelled "Functionaly" on purpose to match the existing output. Renaming it
		// changes what clients must read.
		JSONArray jsonFunctionaly = new JSONArray();
		for (String d : Functionaly)
			jsonFunctionaly.put(d);
		o.put("Functionaly", jsonFunctionaly);

		JSONArray jsonDlLiteNegativeInclusion = new JSONArray();
		for (String d : DLLite_Negative_Inclusion)
			jsonDlLiteNegativeInclusion.put(d);
		o.put("DLLite_Negative_Inclusion", jsonDlLiteNegativeInclusion);

		JSONArray jsonDenialAssertion = new JSONArray();
		for (String d : Denial_Assertion)
			jsonDenialAssertion.put(d);
		o.put("Denial_Assertion", jsonDenialAssertion);

		JSONArray jsonFunctionalIdConstraints = new JSONArray();
		for (String d : Functional_ID_Constraints)
			jsonFunctionalIdConstraints.put(d);
		o.put("Functional_ID_Constraints", jsonFunctionalIdConstraints);

		JSONArray jsonEpistemicConstraints = new JSONArray();
		for (String d : Epistemic_Constraints)
			jsonEpistemicConstraints.put(d);
		o.put("Epistemic_Constraints", jsonEpistemicConstraints);

		return o.toString();
	}

	/**
	 * Outputs a string representation of the role documentation page corresponding to the given role IRI,
	 * with domain and range serialized as JSON class expressions.
	 * 
	 * @param iri
	 */
	private String createJSONRoleDocumentationPageWithExpressions(String iri) throws JSONException, PrefixManagerException,
			JsonGenerationException, JsonMappingException, IOException {
		// This builds the same role page as above, but it is serialized through Jackson from the
		// page bean. The field names therefore come from that bean's properties rather than from
		// literal keys.
		List<String> Diagram;
		String Description;
		List<String> Sub_Roles;
		List<String> Super_Roles;
		List<String> OWL_Positive_Inclusion;
		List<String> OWL_Negative_Inclusion;
		List<String> DLLite_Positive_Inclusion;
		List<String> Functionaly;
		List<String> DLLite_Negative_Inclusion;
		List<String> Denial_Assertion;
		List<String> Functional_ID_Constraints;
		List<String> Epistemic_Constraints;

		// Role domain and range as OWL API class expressions
		List<OWLClassExpression> Typing_Domain;
		List<OWLClassExpression> Typing_Range;

		// Getting diagrams
		Diagram = getRoleGraphMLLinks(iri);

		Description = getOntologyPredicateDescription(iri, 1);
		Sub_Roles = getAssertedSubAtomicRoles(iri, 0);
		Super_Roles = getAssertedSuperAtomicRoles(iri, 0);

		OWL_Positive_Inclusion = getMastroAxiomsByRole(iri, 0, false);
		OWL_Negative_Inclusion = getMastroAxiomsByRole(iri, 1, false);
		DLLite_Positive_Inclusion = getMastroDLLiteAxiomsByRole(iri, 0, false);
		Functionaly = getMastroAxiomsByRole(iri, 2, false);
		DLLite_Negative_Inclusion = getMastroDLLiteAxiomsByRole(iri, 1, false);
		Denial_Assertion = getMastroAxiomsByRole(iri, 3, false);
		Functional_ID_Constraints = getMastroAxiomsByRole(iri, 4, false);
		Epistemic_Constraints = getMastroAxiomsByRole(iri, 5, false);

		// Retrieving the role domain and range as OWL API classes
		Typing_Domain = getRoleDomainAsOWLAPIObjects(iri);
		Typing_Range = getRoleRangeAsOWLAPIObjects(iri);

		// Building the class expressions and converting them to JSON
		JSONClassExpressionVisitor visitor = new JSONClassExpressionVisitor();

		// A LinkedList keeps the expressions in the order the getter returned them. One visitor
		// instance is shared by the domain and range conversions.
		List<JSONOWLClassExpression> JSON_Typing_Domain = new LinkedList<JSONOWLClassExpression>();
		Typing_Domain.forEach(exp -> {

			// The cast assumes the visitor returns a JSONOWLClassExpression for every kind of
			// expression. Any other result throws ClassCastException and aborts the whole page.
			JSONOWLClassExpression jsonExp = (JSONOWLClassExpression) exp.accept(visitor);
			JSON_Typing_Domain.add(jsonExp);
		});

		List<JSONOWLClassExpression> JSON_Typing_Range = new LinkedList<JSONOWLClassExpression>();
		Typing_Range.forEach(exp -> {

			JSONOWLClassExpression jsonExp = (JSONOWLClassExpression) exp.accept(visitor);
			JSON_Typing_Range.add(jsonExp);
		});

		JSONRoleDocumentationPage roleDocPage = new JSONRoleDocumentationPage();

		roleDocPage.setDenial_Assertion(Denial_Assertion);
		roleDocPage.setDescription(Description);
		roleDocPage.setDiagrams(Diagram);
		roleDocPage.setDLLite_Negative_Inclusion(DLLite_Negative_Inclusion);
		roleDocPage.setDLLite_Positive_Inclusion(DLLite_Positive_Inclusion);
		roleDocPage.setEpistemic_Constraints(Epistemic_Constraints);
		roleDocPage.setFunctional_ID_Constraints(Functional_ID_Constraints);
		roleDocPage.setFunctionaly(Functionaly);
		roleDocPage.setOWL_Negative_Inclusion(OWL_Negative_Inclusion);
		roleDocPage.setOWL_Positive_Inclusion(OWL_Positive_Inclusion);
		roleDocPage.setSub_Roles(Sub_Roles);
		roleDocPage.setSuper_Roles(Super_Roles);
		roleDocPage.setTyping_Domain(JSON_Typing_Domain);
		roleDocPage.setTyping_Range(JSON_Typing_Range);

		// Jackson writes into the StringWriter, and any mapping or generation failure propagates
		// to the caller as declared.
		ObjectMapper m = new ObjectMapper();
		StringWriter stringEmp = new StringWriter();
		m.writeValue(stringEmp, roleDocPage);

		return stringEmp.toString();

	}

	/**
	 * Checks if the given Denial Constraint involves the given concept.
	 * 
	 * @param dc
	 *        the denial constraint
	 * @param c
	 *        the concept
	 * @return <code>true</code> if the denial constraint involves the concept, <code>false</code> otherwise.
	 */
	private boolean envolves(DenialConstraint dc, AtomicConcept c) {
		// Only unary atoms are compared. A concept that appears inside a binary atom of the check
		// does not count as involved. An empty union of queries yields false.
		IUnionOfConjunctiveQueries ucq = dc.getConsistencyCheckUcq();
		for (IConjunctiveQuery cq : ucq.getConjunctiveQueries()) {
			for (IAtom atom : cq.getBody().getConjunctedAtoms()) {
				// The method returns on the first matching atom. Remaining queries are not
				// inspected.
				if ((atom instanceof UnaryAtom) && (atom.getAtomicSet().equals(c))) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Builds one bean per GAV mapping, holding the raw head and body next to their HTML-formatted
	 * forms.
	 */
	private List<OBDAMapping> getMappings(Collection<GeneralGAVMapping> mappings, String baseUrl) {
		List<OBDAMapping> list = new ArrayList<OBDAMapping>();
		for (GeneralGAVMapping mapping : mappings) {
			String id = mapping.getId();
			List<IAtom> atoms = mapping.getHead().getConjunctedAtoms();
			// This requires at least one atom in the head, because get(0) throws on an empty head.
			// For atoms A(x) and R(x,y) the raw head becomes "descA, descR".
			String head = getAtomDescription(atoms.get(0), mapping);
			for (int i = 1; i < atoms.size(); i++) {
				head = head.concat(", " + getAtomDescription(atoms.get(i), mapping));
			}

			String body = mapping.getFormattedBody();

			// The raw values are preset as fallbacks. If formatting throws, the bean still gets
			// usable text. If only the body formatting fails, the formatted head is kept with the
			// raw body.
			String fHead = head;

			String fBody = body;
			try {
				fHead = HTMLFormatter.formatMappingHead(mapping, baseUrl);
				fBody = HTMLFormatter.formatMappingBody(fBody);
			} catch (Throwable t) {
				this.setError(t);
				addLogMessage("MASTRO", "ERROR", "error in getMappings(): " + t.getMessage());
			}
			// The bean always receives the unformatted head and body as well, whatever happened
			// during formatting.
			MappingBean mb = new MappingBean(id, head, body, fHead, fBody);
			list.add(mb);
		}
		return list;
	}

	/**
	 * Only concept, role and concept-attribute mappings whose body is a PViewHead produce output.
	 * Mappings of any other class or body type are skipped silently.
	 */
	private List<OBDAMapping> getMappings(Collection<IOntologyPredicateMapping> mappings, List<PrimitiveView> pvs, String baseUrl) {
		List<OBDAMapping> list = new ArrayList<OBDAMapping>();
		for (IOntologyPredicateMapping m : mappings) {
			// The three checks are independent ifs, not else-ifs. A mapping that matched more than
			// one of them would be emitted once per match.
			if (m instanceof PrimitiveConceptMapping) {
				PrimitiveConceptMapping pcm = (PrimitiveConceptMapping) m;
				IMappingBody b = pcm.getBody();
				if (b instanceof PViewHead) {
					// Every primitive view whose head name equals the body's head name adds its
					// own bean. Two views with the same name give two entries, and no match gives
					// none.
					for (PrimitiveView pv : pvs) {
						if (pv.getPViewHead().getHeadName().equals(((PViewHead) b).getHeadName())) {
							// The bean's id is the name of the head's atomic set, so different
							// mappings on the same predicate share an id.
							String mappingName = ((PrimitiveConceptMapping) m).getHead().getIAtomicSet().getName();
							String mappingHead = ((PrimitiveConceptMapping) m).getHead().toString();
							String mappingBody = pv.getSqlQuery();
							// No HTML formatting is applied on this path. The formatted head and
							// body repeat the head's toString and the view's SQL text.
							String formattedHead = ((PrimitiveConceptMapping) m).getHead().toString();
							String mappingFormattedBody = pv.getSqlQuery();
							OBDAMapping map = new MappingBean(mappingName, mappingHead, mappingBody, formattedHead, mappingFormattedBody);
							list.add(map);
						}
					}
				}
			}
			if (m instanceof PrimitiveRoleMapping) {
				PrimitiveRoleMapping prm = (PrimitiveRoleMapping) m;
				IMappingBody b = prm.getBody();
				if (b instanceof PViewHead) {
					for (PrimitiveView pv : pvs) {
						if (pv.getPViewHead().getHeadName().equals(((PViewHead) b).getHeadName())) {
							String mappingName = ((PrimitiveRoleMapping) m).getHead().getIAtomicSet().getName();
							String mappingHead = ((PrimitiveRoleMapping) m).getHead().toString();
							String mappingBody = pv.getSqlQuery();
							String formattedHead = ((PrimitiveRoleMapping) m).getHead().toString();
							String mappingFormattedBody = pv.getSqlQuery();
							OBDAMapping map = new MappingBean(mappingName, mappingHead, mappingBody, formattedHead, mappingFormattedBody);
							list.add(map);
						}
					}
				}
			}
			if (m instanceof PrimitiveConceptAttributeMapping) {
				PrimitiveConceptAttributeMapping pcam = (PrimitiveConceptAttributeMapping) m;
				IMappingBody b = pcam.getBody();
				if (b instanceof PViewHead) {
					for (PrimitiveView pv : pvs) {
						if (pv.getPViewHead().getHeadName().equals(((PViewHead) b).getHeadName())) {
							String mappingName = ((PrimitiveConceptAttributeMapping) m).getHead().getIAtomicSet().getName();
							String mappingHead = ((PrimitiveConceptAttributeMapping) m).getHead().toString();
							String mappingBody = pv.getSqlQuery();
							String formattedHead = ((PrimitiveConceptAttributeMapping) m).getHead().toString();
							String mappingFormattedBody = pv.getSqlQuery();
							OBDAMapping map = new MappingBean(mappingName, mappingHead, mappingBody, formattedHead, mappingFormattedBody);
							list.add(map);
						}
					}
				}
			}
		}
		return list;
	}

}
