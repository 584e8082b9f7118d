package com.quavidor.unfold.model;

import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveObjectTerm;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingRewriterStructureException;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <p>
 * When a user uses UNFOLD, he specifies IRI templates like
 * </p>
 * <p>
 * <b>{Name}{DisplacementCost}{Waste}{Price} </b> .
 * </p>
 * <p>
 * These IRI templates are transformed into functional terms constructor like
 * <b>IRI_FUNCT(Name, DisplacementCost, Waste, Price)</b>. This equals to form
 * an n-arity function, where n is the number of '...' in {...}.
 * </p>
 * <p>
 * This means that the URI is constructed with
 * </p>
 * <p>
 * URI:=concat("http://", IRI_XX(...))
 * </p>
 * 
 * 
 */
public class IRITemplate {

	
	/**
	 * template keeps the text as given. template_mod replaces each placeholder with {_}.
	 * template_pattern turns each {_} into a (.+) group.
	 */
	private String template;
	private String template_mod;
	private String template_pattern;
	private int arity;
	private String functor;
	private String[] args;
	
	IRITemplate(String templateText) throws IRITemplateFormatException {
		if (templateText==null || templateText.trim().length()==0)
			throw new IRITemplateFormatException("IRI template cannot be empty");
		this.template=templateText;
		this.parse(templateText);
	}
	
	/**
	 * 
	 * @throws IRITemplateFormatException when the parenthesis count does not match or they are not in the correct ordering (like })
	 */
	private void parse(String templateText) throws IRITemplateFormatException {
		templateText = templateText.trim();
		List<String> args =new LinkedList<String>();
		List<String> placeholders = new LinkedList<String>();
		// Placeholders are read left to right, and each pass drops the text up to the closing
		// brace. For {Name}-{Room}, args becomes [Name, Room] and arity is 2.
		int begin = templateText.indexOf("{");
		int end = templateText.indexOf("}");
		if ((begin==-1 && end!=-1)||(begin!=-1 && end==-1)) {
			throw new IRITemplateFormatException("Wrong parenthesis count in IRI template while parsing first arg");
		}
		int count=0;
		while (begin!=-1 && end!=-1) {
			count++;
			// A closing brace before the next opening one, as in }{a}, is rejected.
			if (begin>=end) {
				throw new IRITemplateFormatException("Cannot identify IRI template argument " + count);
			}
			String arg = templateText.substring(begin+1, end).trim();
			// An anonymous placeholder is named from its 1-based position, e.g.
			// AUTO_GEN_VAR_TEMPLATE_2 for the second. Its text is already {_}, so template_mod
			// needs no change for it.
			if (arg.equals("_")) {
				arg = "AUTO_GEN_VAR_TEMPLATE_"+count;
			}
			if (arg.length()<1)
				throw new IRITemplateFormatException("Zero lenght argument found in IRI template pargins: arg " + count);
			args.add(arg);
			placeholders.add(templateText.substring(begin, end+1));
			templateText = templateText.substring(end+1);
			begin = templateText.indexOf("{");
			end = templateText.indexOf("}");
			if (begin==-1 && end==-1)
				break;
			if ((begin==-1 && end!=-1)||(begin!=-1 && end==-1))
				throw new IRITemplateFormatException("Wrong parenthesis count in IRI template while parsing arg " + (count+1));
		}
		this.args = args.toArray(new String[args.size()]);
		this.arity=this.args.length;
		/*
		 * Represents the template where each argument is replaced by {_}
		 */
		this.template_mod=this.template;
		// This starts from the untrimmed original text. For {Name}-{Room} it gives {_}-{_}.
		for (int i=0; i<this.args.length; i++) {
			this.template_mod = this.template_mod.replace(placeholders.get(i), "{_}");
		}
		/*
		 * the template with ({_}) replaced with (.+)
		 */
		String[] parts = this.template_mod.split("\\{_\\}", -1);
		String pattern = Pattern.quote(parts[0]);
		for (int i=1; i<parts.length; i++) {
			pattern += "(.+)" + Pattern.quote(parts[i]);
		}
		this.template_pattern = pattern;

		// The functor depends only on template_mod. So {a}-{b} and {x}-{y} get the same functor
		// and count as equal templates.
		this.functor = IRITemplateManager.IRI_FUNCTOR_MODEL.replace("[ID]", Math.abs(this.template_mod.hashCode())+"");
	}
	
	public String[] getArgs() {
		return this.args;
	}

	public int getArity() {
		return arity;
	}

	public String getFunctor() {
		return functor;
	}
	
	public String getTemplateMod() {
		return this.template_mod;
	}

	/**
	 * Returns the template with its placeholders renamed according to the string list given.<br>
	 * For example if the template is <b>{Name}{Room}{Desk}</b>, and values contains {x, y, z},
	 * the result will be <b>{x}{y}{z}</b>
	 * @param values
	 * @return
	 * @throws IRITemplateFormatException
	 */
	public String renamePlaceholders(String[] values) throws IRITemplateFormatException {
		if (values.length!=this.args.length) {
			throw new IRITemplateFormatException("Wrong values count in IRI placeholders renaming");
		}
		
		String sample=this.template_mod;
		// Limit -1 keeps trailing empty strings, so {_}-{_} splits into ["", "-", ""], one more
		// piece than there are placeholders.
		String[] split = sample.split("(\\{\\_\\})", -1);
		String ret = "";
		int i;
		for (i=0; i<this.args.length; i++) {
			ret += split[i] + "{" + values[i] + "}";
		}
		if (split.length>values.length) {
			ret += split[i];
		}
		return ret;
	}
	
	/**
	 * Returns the template with its placeholders renamed according to the terms given.<br>
	 * For example if the template is <b>{Name}{Room}{Desk}</b>, and values are (x, y, z),
	 * the result will be <b>{x}{y}{z}</b>
	 * @param values
	 * @return
	 * @throws IRITemplateFormatException
	 */
	public String renamePlaceholders(List<Term> values) throws IRITemplateFormatException {
		String[] v = new String[values.size()];
		for (int i=0; i<v.length; i++) {
			v[i] = values.get(i).toString();
		}
		if (v.length!=this.args.length) {
			throw new IRITemplateFormatException("Wrong values count in IRI placeholders renaming");
		}
		return renamePlaceholders(v);
	}
	
	/**
	 * Returns the image of the template for the values given
	 * @param values an array containing the same number of elements as the arity of this template.
	 * @return
	 */
	public String getImage(String[] values)	{
		String sample=this.template_mod;
		String[] split = sample.split("(\\{\\_\\})", -1);
		String ret = "";
		int i;
		for (i=0; i<this.args.length; i++) {
			try {
				// Each value is form-encoded as UTF-8, so a space becomes +. For {_}-{_} and
				// values [a b, 7] the image is a+b-7. A null value becomes the text null.
				ret += split[i] + URLEncoder.encode(""+values[i], "UTF-8");
			} catch (UnsupportedEncodingException e) {
				// Every Java platform must support UTF-8, so this branch is not expected to run.
				e.printStackTrace();
			}
		}
		if (split.length>values.length) {
			ret+= split[i];
		}
		return ret;
	}
	
	
	public PrimitiveObjectTerm getObjectTerm() throws MappingRewriterStructureException {
		List<ITerm> argsList = new LinkedList<ITerm>();
		for (int i=0; i<args.length; i++) {
			// One variable per placeholder name, in template order.
			argsList.add(DomainFactory.getFactory().getVariable(args[i]));
		}
		return new PrimitiveObjectTerm(this.functor, argsList);
	}
	
	/**
	 * Checks whether this template is more general than <b>specific</b>: the pattern of this
	 * template, where each placeholder is replaced by (.+), must differ from the pattern of
	 * <b>specific</b> and be found in the placeholder form of <b>specific</b>.
	 * @param specific
	 * @return
	 */
	public boolean isMoreGeneral(IRITemplate specific) {		
		//differenti funzioni ma stesso template, viene rigettato
		if (this.template_pattern.equals(specific.template_pattern))
			return false;
		

		// Equal patterns already returned false. find is unanchored, so the pattern may match any
		// part of specific's placeholder form. The pattern (.+) of {_} matches every non-empty
		// form.
		Pattern r = Pattern.compile(this.template_pattern);
		Matcher m = r.matcher(specific.template_mod);

		List<String> list = new LinkedList<String>();
		if (m.find( )) {
			return true;
		}
		return false;
	}


	/**
	 * Constructs a {@link PrimitiveObjectTerm} on which the grounding function has been
	 * enforced.
	 * 
	 * @param iri
	 *            the string to convert in ground object term.
	 * @return a {@link PrimitiveObjectTerm} representing the input iri.
	 * @throws MappingRewriterStructureException
	 * @throws UnrecognizedTypeException
	 */
	public PrimitiveObjectTerm getGroundObjectTerm(String iri) throws MappingRewriterStructureException, UnrecognizedTypeException {
		// find is unanchored and the groups are greedy. For {A}-{B}, the pattern (.+)-(.+) splits
		// p-q-r into p-q and r.
		Pattern r = Pattern.compile(this.template_pattern);
		Matcher m = r.matcher(iri);
		List<ITerm> argsList = null;
		argsList = new LinkedList<ITerm>();
		if (m.find( )) {
			for (int i=0; i<m.groupCount(); i++) {
				String constant = m.group(i+1);
				// Each captured group becomes an xs:string constant, in placeholder order.
				argsList.add(DomainFactory.getFactory().getConstant(constant, "xs:string"));
			}
			return new PrimitiveObjectTerm(this.functor, argsList);
		}

		// No match returns null, which lets the manager try the next template.
		return null;
	}

	public String getTemplate() {
		return template;
	}
	
	@Override
	public String toString() {
		return "Template: " + this.template;
	}
	
	@Override
	public boolean equals(Object o) {
		if (o == null)
			return false;
		if (o == this)
			return true;
		if (!o.getClass().equals(this.getClass()))
			return false;
		IRITemplate o2 = (IRITemplate) o;
		// Equality and hash code use only the functor, so templates with the same placeholder form
		// are equal whatever their argument names.
		if (!functor.equals(o2.functor))
			return false;
		return true;
	}
	
	@Override
	public int hashCode() {
		return this.functor.hashCode();
	}
}
