package owl2quonto;

import idcparser.utility.impl.FSIdentificationConstraint;

import functionalsyntax.IDescription;
import functionalsyntax.IObjectPropertyExpression;
import functionalsyntax.impl.ClassURI;
import functionalsyntax.impl.DataMinCardinality;
import functionalsyntax.impl.DataSomeValueFrom;
import functionalsyntax.impl.InverseObjectPropertyOf;
import functionalsyntax.impl.ObjectMinCardinality;
import functionalsyntax.impl.ObjectPropertyURI;
import functionalsyntax.impl.ObjectSomeValueFrom;

import it.uniroma1.dis.mastro.parsers.idcparser.utility.IClassExpression;
import it.uniroma1.dis.mastro.parsers.idcparser.utility.IPath;
import it.uniroma1.dis.mastro.parsers.idcparser.utility.impl.CompositionClass;
import it.uniroma1.dis.mastro.parsers.idcparser.utility.impl.DataPropertyExpression;
import it.uniroma1.dis.mastro.parsers.idcparser.utility.impl.DataPropertyURI;
import it.uniroma1.dis.mastro.parsers.idcparser.utility.impl.IdcAxiom;
import it.uniroma1.dis.mastro.parsers.idcparser.utility.impl.IdcAxiomTranslator;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.IdConstraint;
import it.uniroma1.dis.quonto.core.domain.impl.OntologyAlphabet;
import it.uniroma1.dis.quonto.core.exceptions.MalformedIdCException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns an identification constraint in functional syntax (KeyFor(path, ..., path description))
 * into a QuOnto IdConstraint. The paths are already in the IdC model of idcparser.utility; the
 * description is carried over to it, and the translation is the one of IdcAxiomTranslator.
 */
public class OWL2QuontoIC {

	/**
	 * Translates the constraint without checking its names against an alphabet: plain path names
	 * become atomic roles.
	 */
	public static IdConstraint translate(FSIdentificationConstraint fsic) 
		throws OntologyAlphabetException, UnrecognizedTypeException, MalformedIdCException {
		return IdcAxiomTranslator.translate(toIdcAxiom(fsic));
	}

	/**
	 * Translates the constraint, checking its names against the alphabet: a plain path name is a
	 * role or a concept attribute, as the alphabet says.
	 */
	public static IdConstraint translate(FSIdentificationConstraint fsic, OntologyAlphabet alphabet) 
		throws OntologyAlphabetException, UnrecognizedTypeException, MalformedIdCException {
		IdcAxiom axiom = toIdcAxiom(fsic);
		axiom.setFirstIPath(qualify(axiom.getFirstIPath()));
		List<IPath> paths = new ArrayList<IPath>();
		for (IPath path : axiom.getSetPath())
			paths.add(qualify(path));
		axiom.setSetPath(paths);
		return IdcAxiomTranslator.translate(axiom, alphabet);
	}

	// A plain name of an object property path gets the namespace the factory gives it, so that the
	// translation finds it among the full names that the alphabet holds.
	private static IPath qualify(IPath path) {
		if (path instanceof it.uniroma1.dis.mastro.parsers.idcparser.utility.impl.ObjectPropertyURI 
				&& DomainFactory.isLocalName(path.toString())) {
			return new it.uniroma1.dis.mastro.parsers.idcparser.utility.impl.ObjectPropertyURI(
					DomainFactory.getFactory().getAtomicRole(path.toString()).getName());
		}
		if (path instanceof CompositionClass) {
			CompositionClass composition = (CompositionClass) path;
			CompositionClass result = new CompositionClass(qualify(composition.getFirstPath()), qualify(composition.getSecondPath()));
			List<IPath> rest = new ArrayList<IPath>();
			for (IPath p : composition.getSetPath())
				rest.add(qualify(p));
			result.setSetPath(rest);
			return result;
		}
		return path;
	}

	// The first path goes apart, the others follow in their order.
	private static IdcAxiom toIdcAxiom(FSIdentificationConstraint fsic) throws MalformedIdCException {
		List<IPath> paths = fsic.getSetPath();
		IdcAxiom axiom = new IdcAxiom();
		axiom.setFirstIPath(paths.get(0));
		axiom.setSetPath(new ArrayList<IPath>(paths.subList(1, paths.size())));
		axiom.setClassExpression(translateDescription(fsic.getDescription()));
		return axiom;
	}

	// Translate Description
	private static IClassExpression translateDescription(IDescription des) throws MalformedIdCException {
		if (des instanceof ClassURI) {
			return new it.uniroma1.dis.mastro.parsers.idcparser.utility.impl.ClassURI(((ClassURI) des).getURI());
		}
		else if (des instanceof ObjectSomeValueFrom) {
			return new it.uniroma1.dis.mastro.parsers.idcparser.utility.impl.ObjectSomeValueFrom(
					translateObjectPropertyExpression(((ObjectSomeValueFrom) des).getOPExpression()));
		}
		else if (des instanceof ObjectMinCardinality) {
			ObjectMinCardinality omc = (ObjectMinCardinality) des;
			return new it.uniroma1.dis.mastro.parsers.idcparser.utility.impl.ObjectMinCardinality(
					translateObjectPropertyExpression(omc.getOPExpression()), omc.getCardinality());
		}
		else if (des instanceof DataSomeValueFrom) {
			String uri = ((DataSomeValueFrom) des).getDPExpression().getDataPropertyURI().getURI();
			return new it.uniroma1.dis.mastro.parsers.idcparser.utility.impl.DataSomeValueFrom(
					new DataPropertyExpression(new DataPropertyURI(uri)));
		}
		else if (des instanceof DataMinCardinality) {
			DataMinCardinality dmc = (DataMinCardinality) des;
			return new it.uniroma1.dis.mastro.parsers.idcparser.utility.impl.DataMinCardinality(
					new DataPropertyExpression(new DataPropertyURI(dmc.getDPExpression().getDataPropertyURI().getURI())), dmc.getCardinality());
		}
		throw new MalformedIdCException("Cannot translate the description " + des + " of the identification constraint");
	}

	// Only object property URIs and their inverses name the role of an existential.
	private static it.uniroma1.dis.mastro.parsers.idcparser.utility.IObjectPropertyExpression translateObjectPropertyExpression(
			IObjectPropertyExpression opexp) throws MalformedIdCException {
		if (opexp instanceof ObjectPropertyURI) {
			return new it.uniroma1.dis.mastro.parsers.idcparser.utility.impl.ObjectPropertyURI(((ObjectPropertyURI) opexp).getURI());
		}
		else if (opexp instanceof InverseObjectPropertyOf 
				&& ((InverseObjectPropertyOf) opexp).getObjectPropertyDescription() instanceof ObjectPropertyURI) {
			ObjectPropertyURI opuri = (ObjectPropertyURI) ((InverseObjectPropertyOf) opexp).getObjectPropertyDescription();
			return new it.uniroma1.dis.mastro.parsers.idcparser.utility.impl.InverseObjectPropertyOf(
					new it.uniroma1.dis.mastro.parsers.idcparser.utility.impl.ObjectPropertyURI(opuri.getURI()));
		}
		throw new MalformedIdCException("Cannot translate the object property expression " + opexp + " of the identification constraint");
	}
}
