package com.quavidor.unfold.model;

import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveObjectTerm;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingRewriterStructureException;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * A Class to manage the IRI templates
 * 
 * 
 */
public class IRITemplateManager {
	
	/**
	 * [ID] is replaced by the absolute hash code of a template's placeholder form.
	 */
	public static final String IRI_FUNCTOR_MODEL = "IRI_FUNCT_[ID]";
	private Map<String, IRITemplate> funct2template;
	private IRITemplate emptyIRITemplate;
	private final String emptyTemplate = "{_}";
	private String emptyTemplateFunctor;
	
	/**
	 * A single shared instance, created when the class is loaded.
	 */
	private static IRITemplateManager local = new IRITemplateManager();

	public static IRITemplateManager getManager() {
		return local;
	}

	private IRITemplateManager() {
		this.funct2template = new HashMap<String, IRITemplate>();
		try {
			// The empty template {_} has arity 1 and pattern (.+), so it matches any non-empty
			// IRI. It is kept outside the map and survives reset().
			emptyIRITemplate = new IRITemplate(emptyTemplate);
			this.emptyTemplateFunctor = emptyIRITemplate.getFunctor();
		} catch (IRITemplateFormatException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Re initializes this IRI manager. Must be called before any new mapping and parsing are done.
	 */
	public void reset() {
		this.funct2template = new HashMap<String, IRITemplate>();
	}
	
	/**
	 * Creates an IRI template and registers it, unless it is the empty template. 
	 * @throws IRITemplateFormatException
	 */
	public IRITemplate createTemplate(String template) throws IRITemplateFormatException {
		// The empty template is never registered. Each call returns a new, unregistered instance.
		if (template.equals(emptyTemplate))
			return new IRITemplate(template);
		IRITemplate created = new IRITemplate(template);
		this.addTemplate(created);
		return created;
	}
	
	
	/**
	 * Gets all registered templates sorted by they length, desc, so to have the most specific template
	 * first
	 * @return
	 */
	private List<IRITemplate> getSortedTemplate() {
		Collection<IRITemplate> templates = this.funct2template.values();
		List<IRITemplate> list = new LinkedList<IRITemplate>();
		list.addAll(templates);
		Collections.sort(list, new Comparator<IRITemplate>() {
		    @Override
		    public int compare(IRITemplate o1, IRITemplate o2) {
		        // Sorted by placeholder-form length, descending, so longer templates are tried
		        // first. Among equal lengths, the order follows the map.
		        return new Integer(o2.getTemplateMod().length()).compareTo(o1.getTemplateMod().length());
		    }
		});
		return list;
	}

	/**
	 * From the iri string returns an object term, if possible, to make reasoning, if none, returns the PrimitiveObjectTerm built by the empty template
	 * @param iri
	 * @return
	 * @throws MappingRewriterStructureException
	 * @throws UnrecognizedTypeException
	 */
	public PrimitiveObjectTerm convertIRIToPrimitiveObjectTerm(String iri) throws MappingRewriterStructureException, UnrecognizedTypeException {
		Collection<IRITemplate> templates = this.getSortedTemplate();
		// The first match wins. The empty template is the fallback and returns null only for an
		// empty IRI.
		for (IRITemplate template : templates) {
			PrimitiveObjectTerm pot = template.getGroundObjectTerm(iri);
			if (pot!=null)
				return pot;
		}
		return emptyIRITemplate.getGroundObjectTerm(iri);
	}


	/**
	 * Registers the template, printing a warning when it is more general than an already registered one
	 * @param template
	 */
	public void addTemplate(IRITemplate template) 
	{

		/*
		 * checks against the templates already registered
		 */
		for (IRITemplate temp : this.funct2template.values()) {
			// This check only prints. The template is still registered below.
			if (template.isMoreGeneral(temp))
				System.out.println("Cannot add iri template " + template + ": it is more general than the template " + temp + " already declared");
		}
		// The first template registered for a functor is kept. A later one with the same
		// placeholder form is not stored.
		if (!this.funct2template.containsKey(template.getFunctor()))
			this.funct2template.put(template.getFunctor(), template);
	}

	/**
	 * Unregisters the template
	 * @param template
	 */
	public void removeTemplate(IRITemplate template) {
		this.funct2template.remove(template.getFunctor());
	}

	
	/**
	 * @param funct
	 * @return The definition of the IRI template associated with the String <b>functor</b>.
	 * @throws IRITemplateManagerException when the functor does not correspond to a IRI template functor
	 */
	public IRITemplate getTemplate(String funct) throws IRITemplateManagerException {
		// The empty template is not in the map, so its functor is checked first.
		if (funct.equals(this.emptyTemplateFunctor))
			return emptyIRITemplate;
		if (!this.funct2template.containsKey(funct))
			throw new IRITemplateManagerException("Cannot find template definition for functor " + funct);
		return this.funct2template.get(funct);
	}
	
	
	/**
	 * Returns ALL the PrimitiveObjectTerms matching {@code iri}. If none, none of a pattern match,
	 *  returns anyway one object, the generated by the empty template. 
	 */
	public List<PrimitiveObjectTerm> getAllMatchingPrimitiveObjectTerms(String iri) throws MappingRewriterStructureException, UnrecognizedTypeException {
		List<PrimitiveObjectTerm> result = new LinkedList<PrimitiveObjectTerm>();
		Collection<IRITemplate> templates = this.funct2template.values();
		// Unlike convertIRIToPrimitiveObjectTerm, this returns every registered match, in map
		// order. The empty template is added only when nothing matched.
		for (IRITemplate template : templates) {
			PrimitiveObjectTerm pot = template.getGroundObjectTerm(iri);
			if (pot!=null)
				result.add(pot);
		}
		if (result.isEmpty())
			result.add(emptyIRITemplate.getGroundObjectTerm(iri));
		return result;
	}

	/**
	 * 
	 * @param funct the function symbol to check for. 
	 * @return true if there is a template declared for <b>funct</b>
	 */
	public boolean containsTemplateForFunction(String funct) {
		if (funct.equals(this.emptyTemplateFunctor))
			return true;
		return this.funct2template.containsKey(funct);
	}
	
	/**
	 * Returns each defined IRI template, including the empty one, just ONE time
	 * @return
	 */
	public Collection<IRITemplate> getAllTemplates() {
		// The set drops templates that are equal by functor.
		Collection<IRITemplate> result = new HashSet<IRITemplate>(); 
		result.addAll(this.funct2template.values());
		result.add(emptyIRITemplate);
		return result;
	}
	
	@Override
	public String toString() {
		String result = "Empty default template :" + this.emptyTemplateFunctor + " --> " 
				+ this.emptyIRITemplate + "\n\n";
		result +="Templates: ";
		result +=this.funct2template.toString();
		return result;
	}

}
