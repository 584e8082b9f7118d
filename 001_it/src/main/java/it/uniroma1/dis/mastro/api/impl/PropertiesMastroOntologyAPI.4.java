package it.uniroma1.dis.mastro.api.impl;

import it.uniroma1.dis.mastro.api.IMastroOntologyAPI;
import it.uniroma1.dis.mastro.api.exceptions.MastroRuntimeException;
import it.uniroma1.dis.mastro.api.tools.HTMLFormatter;
import it.uniroma1.dis.mastro.parsers.ConstraintParser;
import it.uniroma1.dis.mastro.parsers.QueryParser;
import it.uniroma1.dis.obda.OBDAMapping;
import it.uniroma1.dis.quonto.core.domain.IABox;
import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IBasicRole;
import it.uniroma1.dis.quonto.core.domain.IConcept;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IEqlConstraint;
import it.uniroma1.dis.quonto.core.domain.IIdConstraint;
import it.uniroma1.dis.quonto.core.domain.IIncluded;
import it.uniroma1.dis.quonto.core.domain.IIncluding;
import it.uniroma1.dis.quonto.core.domain.IInclusionAssertion;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicRole;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttributeDomain;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttributeRange;
import it.uniroma1.dis.quonto.core.domain.impl.DenialConstraint;
import it.uniroma1.dis.quonto.core.domain.impl.ExistentialRole;
import it.uniroma1.dis.quonto.core.domain.impl.FunctionalityAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.NegatedBasicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.NegatedBasicRole;
import it.uniroma1.dis.quonto.core.domain.impl.NegatedConceptAttribute;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.mapping.domain.impl.GeneralGAVMapping;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Answers schema questions about the TBox, the data source and mappings. Incoming names may carry
 * a kind prefix ("c:", "r:", "a:") that is stripped before lookup, so "r:worksFor" and "worksFor"
 * give the same result.
 */
public class PropertiesMastroOntologyAPI implements IMastroOntologyAPI {

	private ITBox tbox;
	private IABox abox;
	private IDomainFactory df;

	/**
	 * Inclusion closure, used to decide equivalence between concepts.
	 */
	private Collection<IInclusionAssertion> closure;

	private Collection<IEqlConstraint> eqlc;
	
	/**
	 * Disjunctive typings per role name, added verbatim to domain answers.
	 */
	private Map<String, List<String>> orTypingsOnRolesDomain = new HashMap<String, List<String>>();
	/**
	 * Disjunctive typings per role name, added verbatim to range answers.
	 */
	private Map<String, List<String>> orTypingsOnRolesRange = new HashMap<String, List<String>>();
	/**
	 * Disjunctive typings per attribute name, added verbatim to attribute domain answers.
	 */
	private Map<String, List<String>> orTypingsOnAttributesDomain = new HashMap<String, List<String>>();

	public List<String> getDisjointConcepts(String conceptName) {
		// Strips the leading "c:": "c:Person" becomes "Person". Other names pass through
		// unchanged.
		if (conceptName.startsWith("c:")) {
			conceptName = conceptName.substring(conceptName.indexOf(':') + 1);
		}
		AtomicConcept test = df.getAtomicConcept(conceptName);
		List<String> list = new ArrayList<String>();
		Collection<IInclusionAssertion> incs = tbox.getInclusionAssertions();
		for (IInclusionAssertion inc : incs) {
			if (inc.isNegativeInclusion()) {
				IIncluded id = inc.getIncluded();
				IConcept ig;
				// Negative inclusions whose right side is not a negated basic concept are skipped.
				if (!(inc.getIncluding() instanceof NegatedBasicConcept))
					continue;
				ig = ((NegatedBasicConcept) inc.getIncluding())
						.getNegatedConcept();
				// Only asserted disjointness with test on the left is reported. The symmetric
				// assertion, with test on the right, is not read.
				if (id instanceof IConcept && ((IConcept) id).equals(test)) {
					if (ig instanceof IConcept)
						list.add(getConceptDescription(ig));
				}
			}
		}
		return list;
	}
	
	// Equivalent concepts are the inferred sub-concepts that are also super-concepts in the closure.
	private static Set<AtomicConcept> extractEquivalentAtomicConcepts(
			AtomicConcept test, Collection<IInclusionAssertion> closure, IDomainFactory df) {
		HashSet<AtomicConcept> equivalent = new HashSet<AtomicConcept>();
		Collection<AtomicConcept> subConcepts = extractInferredSubAtomicConcepts(
				test, closure);
		for (AtomicConcept c : subConcepts) {
			try {
				// Each c comes from the inferred sub-concepts of test. Keeping it also requires
				// test ⊑ c to be in the closure, so only mutual inclusions count.
				IInclusionAssertion testInc = df.getInclusionAssertion(test, c);
				if (closure.contains(testInc))
					equivalent.add(c);
			} catch (InclusionAssertionException e) {
				// Rethrown unchecked, so a failing pair aborts the whole lookup rather than being
				// skipped.
				throw new MastroRuntimeException(e);
			}
		}
		return equivalent;
	}

	public List<String> getEquivalentConcepts(String conceptName) {
		if (conceptName.startsWith("c:"))
			conceptName = conceptName.substring(conceptName.indexOf(':') + 1);

		List<String> list = new ArrayList<String>();
		AtomicConcept test = df.getAtomicConcept(conceptName);
		for (AtomicConcept equiv : extractEquivalentAtomicConcepts(test,
				closure, df))
			list.add(equiv.getName());
		return list;
	}

	public List<String> getRoles() {
		List<String> list = new ArrayList<String>();
		for (String name : tbox.getAlphabet().getRoleNames())
			list.add(name);
		return list;
	}

	// A root role is one that is not included in any atomic role.
	private static Collection<AtomicRole> extractRootAtomicRoles(ITBox tbox) {
		Collection<AtomicRole> roots = new HashSet<AtomicRole>();
		AtomicRole ac;
		IIncluding ig;
		Collection<AtomicRole> candidates = new HashSet<AtomicRole>();
		candidates.addAll(tbox.getAlphabet().getRoles());

		while (!candidates.isEmpty()) {
			// Takes any remaining candidate. Removing it below guarantees each role is checked
			// once and the loop ends.
			ac = candidates.iterator().next();
			boolean found = false;
			Collection<IInclusionAssertion> incs2 = tbox
					.getInclusionsCollectionByIncluded(ac);
			for (IInclusionAssertion inc2 : incs2) {
				ig = inc2.getIncluding();
				// Only inclusion into another atomic role removes root status. Inclusions into
				// existentials or other expressions are ignored.
				if (ig instanceof AtomicRole) {
					found = true;
					break;
				}
			}
			if (!found)
				roots.add(ac);
			candidates.remove(ac);
		}

		return roots;
	}

	public List<String> getRootAtomicRoles() {
		List<String> list = new ArrayList<String>();
		for (AtomicRole role : extractRootAtomicRoles(tbox)) {
			list.add(role.getName());
		}
		return list;
	}

	private static Collection<AtomicRole> extractAssertedSubAtomicRoles(
			AtomicRole test, ITBox tbox) {
		Collection<AtomicRole> subRoles = new HashSet<AtomicRole>();
		Collection<IInclusionAssertion> incs = tbox
				.getInclusionAssertions();
		for (IInclusionAssertion inc : incs) {
			IIncluded id = inc.getIncluded();
			IIncluding ig = inc.getIncluding();
			// Positive inclusions with test on the right and an atomic role, possibly inverse, on
			// the left.
			if (ig instanceof AtomicRole && ((AtomicRole) ig).equals(test)
					&& id instanceof AtomicRole && !inc.isNegativeInclusion()) {
				AtomicRole included = (AtomicRole) id;
				subRoles.add(included);
			}
		}
		return subRoles;
	}

	private static Collection<AtomicRole> extractAssertedSuperAtomicRoles(
			AtomicRole test, ITBox tbox) {
		Collection<AtomicRole> superRoles = new HashSet<AtomicRole>();
		Collection<IInclusionAssertion> incs = tbox
				.getInclusionAssertions();
		for (IInclusionAssertion inc : incs) {
			IIncluded id = inc.getIncluded();
			IIncluding ig = inc.getIncluding();

			// Positive inclusions with test on the left and an atomic role on the right.
			if (!inc.isNegativeInclusion() && id instanceof AtomicRole) {
				if (((AtomicRole) id).equals(test) && ig instanceof AtomicRole) {

					AtomicRole included = (AtomicRole) ig;

					superRoles.add(included);
				}
			}
		}
		return superRoles;
	}

	public List<String> getAssertedSubAtomicRoles(String roleName) {
		if (roleName.startsWith("r:"))
			roleName = roleName.substring(roleName.indexOf(':') + 1);
		List<String> list = new ArrayList<String>();
		AtomicRole test = df.getAtomicRole(roleName);

		for (AtomicRole ac : extractAssertedSubAtomicRoles(test, tbox)) {
			// Inverse roles are shown in functional syntax, e.g. InverseObjectProperty(p).
			if (ac.isInverse())
				list.add("InverseObjectProperty(" + ac.getName() + ")");
			else
				list.add(ac.getName());
		}

		return list;
	}

	/**
	 * Produces exactly the same list as getAssertedSubAtomicRoles.
	 */
	public List<String> getAssertedSubRoles(String roleName) {
		if (roleName.startsWith("r:"))
			roleName = roleName.substring(roleName.indexOf(':') + 1);
		List<String> list = new ArrayList<String>();
		AtomicRole test = df.getAtomicRole(roleName);

		for (AtomicRole ac : extractAssertedSubAtomicRoles(test, tbox)) {
			if (ac.isInverse())
				list.add("InverseObjectProperty(" + ac.getName() + ")");
			else
				list.add(ac.getName());
		}

		return list;
	}

	public List<String> getAssertedSuperAtomicRoles(String roleName) {
		if (roleName.startsWith("r:"))
			roleName = roleName.substring(roleName.indexOf(':') + 1);
		List<String> list = new ArrayList<String>();
		AtomicRole test = df.getAtomicRole(roleName);

		for (AtomicRole ac : extractAssertedSuperAtomicRoles(test, tbox)) {
			if (ac.isInverse())
				list.add("InverseObjectProperty(" + ac.getName() + ")");
			else
				list.add(ac.getName());
		}
		return list;
	}

	/**
	 * Produces exactly the same list as getAssertedSuperAtomicRoles.
	 */
	public List<String> getAssertedSuperRoles(String roleName) {
		if (roleName.startsWith("r:"))
			roleName = roleName.substring(roleName.indexOf(':') + 1);
		List<String> list = new ArrayList<String>();
		AtomicRole test = df.getAtomicRole(roleName);

		for (AtomicRole ac : extractAssertedSuperAtomicRoles(test, tbox)) {
			if (ac.isInverse())
				list.add("InverseObjectProperty(" + ac.getName() + ")");
			else
				list.add(ac.getName());
		}
		return list;
	}

	public List<String> getDisjointRoles(String roleName) {
		if (roleName.startsWith("r:"))
			roleName = roleName.substring(roleName.indexOf(':') + 1);
		AtomicRole test = df.getAtomicRole(roleName);
		List<String> list = new ArrayList<String>();
		Collection<IInclusionAssertion> incs = tbox.getInclusionAssertions();
		for (IInclusionAssertion inc : incs) {
			if (inc.isNegativeInclusion()) {
				IIncluded id = inc.getIncluded();
				if (id instanceof AtomicRole) {
					// Assumes every negative inclusion with an atomic role on the left has a
					// NegatedBasicRole on the right. Any other including type throws
					// ClassCastException, unlike getDisjointConcepts, which skips such entries.
					IBasicRole ig = ((NegatedBasicRole) inc.getIncluding())
							.getNegatedRole();
					if (((AtomicRole) id).equals(test) && ig instanceof AtomicRole)
						list.add(((AtomicRole) ig).getName());
				}
			}
		}
		return list;
	}

	public List<String> getRoleDomain(String roleName) {
		if (roleName.startsWith("r:"))
			roleName = roleName.substring(roleName.indexOf(':') + 1);
		List<String> list = new ArrayList<String>();
		AtomicRole test = df.getAtomicRole(roleName);
		// Non-inverse existential (∃R). Its positive super-concepts are the role's domain.
		ExistentialRole exist = df.getExistentialRole(test, false);
		IIncluded id;
		IIncluding ig;
		Collection<IInclusionAssertion> incs = tbox.getInclusionAssertions();
		for (IInclusionAssertion inc : incs) {
			if (!inc.isNegativeInclusion()) {
				id = inc.getIncluded();
				ig = inc.getIncluding();

				if (id.equals(exist)) {
					if (ig instanceof IConcept)
						list.add(getConceptDescription(((IConcept) ig)));
				}
			}
		}
		
		// Disjunctive typings are appended after the asserted ones. The lookup uses the name after
		// prefix stripping.
		if (orTypingsOnRolesDomain.containsKey(roleName))
			list.addAll(orTypingsOnRolesDomain.get(roleName));
		
		return list;
	}

	public List<String> getRoleRange(String roleName) {
		if (roleName.startsWith("r:"))
			roleName = roleName.substring(roleName.indexOf(':') + 1);
		List<String> list = new ArrayList<String>();
		AtomicRole test = df.getAtomicRole(roleName);
		// Existential on the inverse role (∃R⁻). Its super-concepts are the range.
		ExistentialRole exist = df.getExistentialRole(test, true);
		IIncluded id;
		IIncluding ig;
		Collection<IInclusionAssertion> incs = tbox.getInclusionAssertions();
		for (IInclusionAssertion inc : incs) {
			if (!inc.isNegativeInclusion()) {
				id = inc.getIncluded();
				ig = inc.getIncluding();

				if (id.equals(exist)) {
					if (ig instanceof IConcept)
						list.add(getConceptDescription(((IConcept) ig)));
				}
			}
		}
		
		if (orTypingsOnRolesRange.containsKey(roleName))
			list.addAll(orTypingsOnRolesRange.get(roleName));
		
		return list;
	}

	public boolean isFunctionalRole(String roleName) {
		if (roleName.startsWith("r:"))
			roleName = roleName.substring(roleName.indexOf(':') + 1);
		AtomicRole test = df.getAtomicRole(roleName);
		for (FunctionalityAssertion funct : tbox.getFunctionalityAssertions()) {

			// Matches only the non-inverse role, so an inverse functionality assertion does not
			// make this true.
			if (funct.getFuncArgument().equals(test))
				return true;
		}
		return false;
	}

	public boolean isInverseFunctionalRole(String roleName) {
		if (roleName.startsWith("r:"))
			roleName = roleName.substring(roleName.indexOf(':') + 1);
		// Inverse functionality is a functionality assertion on the inverse of the role.
		AtomicRole test = df.getAtomicRole(roleName, true);
		for (FunctionalityAssertion funct : tbox.getFunctionalityAssertions()) {

			if (funct.getFuncArgument().equals(test))
				return true;
		}
		return false;
	}

	public List<String> getConceptAttributes() {
		List<String> list = new ArrayList<String>();
		for (String name : tbox.getAlphabet().getConceptAttributeNames())
			list.add(name);
		return list;
	}

	// A root attribute is one that is not included in any other concept attribute.
	private static Collection<ConceptAttribute> extractRootConceptAttributes(
			ITBox tbox) {
		Collection<ConceptAttribute> roots = new HashSet<ConceptAttribute>();
		ConceptAttribute ac;
		IIncluding ig;
		Collection<ConceptAttribute> candidates = new HashSet<ConceptAttribute>();
		candidates.addAll(tbox.getAlphabet().getConceptAttributes());

		while (!candidates.isEmpty()) {
			ac = candidates.iterator().next();
			boolean found = false;
			Collection<IInclusionAssertion> incs2 = tbox
					.getInclusionsCollectionByIncluded(ac);
			for (IInclusionAssertion inc2 : incs2) {
				ig = inc2.getIncluding();
				// Only inclusion into another concept attribute removes root status.
				if (ig instanceof ConceptAttribute) {
					found = true;
					break;
				}
			}
			if (!found)
				roots.add(ac);
			candidates.remove(ac);
		}

		return roots;
	}

	public List<String> getRootAtomicConceptAttributes() {
		List<String> list = new ArrayList<String>();
		for (ConceptAttribute attribute : extractRootConceptAttributes(tbox)) {
			list.add(attribute.getName());
		}
		return list;
	}

	private static Collection<ConceptAttribute> extractAssertedSubAtomicAttributes(
			ConceptAttribute test, ITBox tbox) {
		Collection<ConceptAttribute> subAttributes = new HashSet<ConceptAttribute>();
		Collection<IInclusionAssertion> incs = tbox
				.getInclusionAssertions();
		for (IInclusionAssertion inc : incs) {
			IIncluded id = inc.getIncluded();
			IIncluding ig = inc.getIncluding();
			if (ig instanceof ConceptAttribute) {
				if (((ConceptAttribute) ig).equals(test)
						&& id instanceof ConceptAttribute
						&& !inc.isNegativeInclusion()) {

					ConceptAttribute included = (ConceptAttribute) id;

					subAttributes.add(included);
				}
			}
		}
		return subAttributes;
	}

	private static Collection<ConceptAttribute> extractAssertedSuperAtomicAttributes(
			ConceptAttribute test, ITBox tbox) {
		Collection<ConceptAttribute> subAttributes = new HashSet<ConceptAttribute>();
		Collection<IInclusionAssertion> incs = tbox
				.getInclusionAssertions();
		for (IInclusionAssertion inc : incs) {
			IIncluded id = inc.getIncluded();
			IIncluding ig = inc.getIncluding();

			if (!inc.isNegativeInclusion() && id instanceof ConceptAttribute) {
				if (((ConceptAttribute) id).equals(test)
						&& ig instanceof ConceptAttribute) {
					ConceptAttribute included = (ConceptAttribute) ig;

					subAttributes.add(included);
				}
			}
		}
		return subAttributes;
	}

	public List<String> getAssertedSubAtomicConceptAttributes(
			String attributeName) {
		if (attributeName.startsWith("a:"))
			attributeName = attributeName.substring(attributeName.indexOf(':') + 1);
		List<String> list = new ArrayList<String>();
		ConceptAttribute attr = df.getConceptAttribute(attributeName);
		for (ConceptAttribute a : extractAssertedSubAtomicAttributes(attr, tbox)) {
			list.add(a.getName());
		}
		return list;
	}

	public List<String> getAssertedSuperAtomicConceptAttributes(
			String attributeName) {
		if (attributeName.startsWith("a:"))
			attributeName = attributeName.substring(attributeName.indexOf(':') + 1);
		List<String> list = new ArrayList<String>();
		ConceptAttribute attr = df.getConceptAttribute(attributeName);
		for (ConceptAttribute a : extractAssertedSuperAtomicAttributes(attr,
				tbox)) {

			list.add(a.getName());
		}
		return list;
	}

	public List<String> getDisjointConceptAttributes(String attributeName) {
		if (attributeName.startsWith("a:"))
			attributeName = attributeName
					.substring(attributeName.indexOf(':') + 1);
		ConceptAttribute test = df.getConceptAttribute(attributeName);
		List<String> list = new ArrayList<String>();
		Collection<IInclusionAssertion> incs = tbox.getInclusionAssertions();
		for (IInclusionAssertion inc : incs) {
			if (inc.isNegativeInclusion()) {
				IIncluded id = inc.getIncluded();
				if (id instanceof ConceptAttribute) {
					// Same assumption as for roles: the including side must be a
					// NegatedConceptAttribute, or the cast throws.
					ConceptAttribute ig = ((NegatedConceptAttribute) inc
							.getIncluding()).getNegatedConceptAttribute();
					if (((ConceptAttribute)id).equals(test))
						if (ig instanceof ConceptAttribute)
							list.add(ig.getName());
				}
			}
		}
		return list;
	}

	public List<String> getConceptAttributeDomain(String attributeName) {
		if (attributeName.startsWith("a:"))
			attributeName = attributeName.substring(attributeName.indexOf(':') + 1);
		List<String> list = new ArrayList<String>();
		ConceptAttribute test = df.getConceptAttribute(attributeName);
		ConceptAttributeDomain domain = df.getConceptAttributeDomain(test);
		IIncluded id;
		IIncluding ig;
		Collection<IInclusionAssertion> incs = tbox.getInclusionAssertions();
		for (IInclusionAssertion inc : incs) {
			if (!inc.isNegativeInclusion()) {
				id = inc.getIncluded();
				ig = inc.getIncluding();

				if (id.equals(domain)) {
					if (ig instanceof IConcept)
						list.add(getConceptDescription(((IConcept) ig)));
				}
			}
		}
		
		if (orTypingsOnAttributesDomain.containsKey(attributeName))
			list.addAll(orTypingsOnAttributesDomain.get(attributeName));
		
		return list;
	}

	public List<String> getConceptAttributeRange(String attributeName) {
		if (attributeName.startsWith("a:"))
			attributeName = attributeName.substring(attributeName.indexOf(':') + 1);
		List<String> list = new ArrayList<String>();
		ConceptAttribute test = df.getConceptAttribute(attributeName);
		ConceptAttributeRange range = df.getConceptAttributeRange(test);
		IIncluded id;
		IIncluding ig;
		Collection<IInclusionAssertion> incs = tbox.getInclusionAssertions();
		for (IInclusionAssertion inc : incs) {
			if (!inc.isNegativeInclusion()) {
				id = inc.getIncluded();
				ig = inc.getIncluding();

				if (id.equals(range)) {
					// Unlike the domain, every including type is listed by its raw name and no
					// extra typings are added.
					list.add(ig.getName());
				}
			}
		}
		return list;
	}

	public boolean isFunctionalConceptAttribute(String attributeName) {
		if (attributeName.startsWith("a:"))
			attributeName = attributeName.substring(attributeName.indexOf(':') + 1);
		ConceptAttribute test = df.getConceptAttribute(attributeName);
		for (FunctionalityAssertion funct : tbox.getFunctionalityAssertions()) {

			if (funct.getFuncArgument().equals(test))
				return true;
		}
		return false;
	}

	public String getEQLConstraintCount() {
		// Count rendered as a decimal string, e.g. 3 constraints give "3".
		return new Integer(eqlc.size()).toString();
	}

	public List<String> getIdentificationConstraints() {
		List<String> list = new ArrayList<String>();
		for (IIdConstraint ct : tbox.getIdentificationConstraintAssertions())
			list.add(ConstraintParser.idc2string(df, getOntology().getTbox(), ct));
		return list;
	}

	public List<String> getEQLConstraints() {
		List<String> list = new ArrayList<String>();

		for (IEqlConstraint c : eqlc) {
			list.add(c.toString());
		}
		return list;
	}

	public List<String> getDenialConstraints() {
		List<String> list = new ArrayList<String>();
		for (DenialConstraint dc : tbox.getDenialConstraintAssertions()) {
			list.add(QueryParser.ucq2string(dc.getConsistencyCheckUcq()));
		}
		return list;
	}

	public String getDatasourceName() {
		return abox.getDataSourceManager().getJDBCUrl();
	}

	public String getDatasourceUsername() {
		return abox.getDataSourceManager().getJDBCUsername();
	}

	// Builds plain and HTML-formatted descriptions of each mapping; formatting errors keep the plain text.
	private List<OBDAMapping> getMappings(Collection<GeneralGAVMapping> mappings){
		List<OBDAMapping>  list = new ArrayList<OBDAMapping>();
		for (GeneralGAVMapping mapping : mappings) {
			String id = mapping.getId();
			List<IAtom>  atoms = mapping.getHead().getConjunctedAtoms();

			// Requires a non-empty head; an empty atom list throws IndexOutOfBoundsException.
			// Atoms A and B yield "A, B".
			String head = getAtomDescription(atoms.get(0), mapping);
			for (int i = 1; i < atoms.size(); i++)
				head = head.concat(", " + getAtomDescription(atoms.get(i), mapping));
			String body = mapping.getFormattedBody();

			String fHead = head;
			String fBody = body;

			// Head and body are formatted in order. If the head formats and the body then throws,
			// fHead is already the HTML form while fBody keeps the plain body.
			try {
				fHead = HTMLFormatter.formatMappingHead(mapping);
				fBody = HTMLFormatter.formatMappingBody(fBody);
			}
			catch (java.lang.Throwable t) {
				t.printStackTrace();
			}
			
			// The bean keeps both the plain and the formatted head and body.
			MappingBean mb = new MappingBean(id, head, body, fHead, fBody);
			list.add(mb);
		}
		
		return list;
	}
}
