/*
 * Static helpers that edit a CCDDiagram by component name and run its formal check. Builders turn
 * the caller's string descriptions into classes, attributes, operations, associations and
 * generalizations through the CCD factories, resolving type names against
 * CTBaseType.getBaseTypes(). Deleters find components by name in diagram.getComponents() and
 * unlink them with CCDDiagram_isComposedBy_CCDElement.removeLink. eliminaClasse also deletes the
 * associations and generalizations that involve the class. verificaFormale and getAlloyInputString
 * hand the whole diagram to CCDAlloy4Prover.
 */
package it.uniroma1.dis.mfis.redia.verifint.control;

import edu.mit.csail.sdg.alloy4.Err;

import it.uniroma1.dis.mfis.redia.verifint.control._dataTypes.ProvingResult;
import it.uniroma1.dis.mfis.redia.verifint.control.provers.analysis.classDiagram.CCDAlloy4Prover;
import it.uniroma1.dis.mfis.redia.verifint.model._dataTypes.Multiplicity;
import it.uniroma1.dis.mfis.redia.verifint.model.analysis.classDiagrams.CCDAssociation;
import it.uniroma1.dis.mfis.redia.verifint.model.analysis.classDiagrams.CCDAssociation_Factory;
import it.uniroma1.dis.mfis.redia.verifint.model.analysis.classDiagrams.CCDAttribute_Factory;
import it.uniroma1.dis.mfis.redia.verifint.model.analysis.classDiagrams.CCDClass;
import it.uniroma1.dis.mfis.redia.verifint.model.analysis.classDiagrams.CCDClass_Factory;
import it.uniroma1.dis.mfis.redia.verifint.model.analysis.classDiagrams.CCDComponent;
import it.uniroma1.dis.mfis.redia.verifint.model.analysis.classDiagrams.CCDDiagram;
import it.uniroma1.dis.mfis.redia.verifint.model.analysis.classDiagrams.CCDElement;
import it.uniroma1.dis.mfis.redia.verifint.model.analysis.classDiagrams.CCDGeneralization;
import it.uniroma1.dis.mfis.redia.verifint.model.analysis.classDiagrams.CCDGeneralization_Factory;
import it.uniroma1.dis.mfis.redia.verifint.model.analysis.classDiagrams.CCDOperation;
import it.uniroma1.dis.mfis.redia.verifint.model.analysis.classDiagrams.CCDOperation_Factory;
import it.uniroma1.dis.mfis.redia.verifint.model.analysis.classDiagrams.CCDParameter_Factory;
import it.uniroma1.dis.mfis.redia.verifint.model.analysis.classDiagrams.CCDRole;
import it.uniroma1.dis.mfis.redia.verifint.model.analysis.classDiagrams.CCDSpecialization_Factory;
import it.uniroma1.dis.mfis.redia.verifint.model.analysis.classDiagrams._links.CCDDiagram_isComposedBy_CCDElement;
import it.uniroma1.dis.mfis.redia.verifint.model.analysis.types.CTBaseType;
import it.uniroma1.dis.mfis.redia.verifint.model.analysis.types._links.CTType_isTypeOf_CTTypeDefined;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Scanner;
import java.util.SortedSet;
import java.util.TreeSet;

public class ClassDiagramController {

	/**
	 * Private constructor: only the static methods are used.
	 */
	private ClassDiagramController() {
		
		
	}

	public static void costruisciClasse(CCDDiagram diagramma, String nomeClasse, ArrayList attributi, ArrayList operazioni){
		
		CCDClass_Factory classeFactory = new CCDClass_Factory();
		CCDOperation_Factory operazioneFactory = new CCDOperation_Factory();
		CCDAttribute_Factory attributoFactory = new CCDAttribute_Factory();
		CCDAssociation_Factory associazioneFactory = new CCDAssociation_Factory();
		CCDParameter_Factory parametroFactory = new CCDParameter_Factory();
		CCDSpecialization_Factory generalizzazioneFactory = new CCDSpecialization_Factory();
		
		//creo la classe
		CCDClass classe = classeFactory.createInstance(diagramma, nomeClasse);
		// Type names that are not keys of this map yield null, so attributes, parameters or return
		// types with unknown names get a null type.
		HashMap<String, CTBaseType> baseTypes =  CTBaseType.getBaseTypes();
		
		//aggiungo attributi e operazioni
		for (Object object : attributi) {
			// Each attribute is a String array holding the name, the base type name and the
			// multiplicity as "min,max".
			String[] attributo = (String[]) object;
			CTBaseType baseType = baseTypes.get(attributo[1]);
			// For example, "0,*" gives min 0 and max Multiplicity.UNBOUNDED, and "1,3" gives 1 and
			// 3. Both bounds must parse as short, and the string needs a comma so that a second
			// element exists.
			String[] multiplicità = attributo[2].split(",");
			//creo la molteplicità
			String massimo = multiplicità[1];
			if (massimo.equals("*")){
				massimo = "" + Multiplicity.UNBOUNDED;
			}
			Multiplicity molt = new Multiplicity(Short.parseShort(multiplicità[0]), Short.parseShort(massimo));
			//creo l'attributo
			attributoFactory.createInstance(diagramma, classe, baseType, attributo[0], molt);
		}
	
		
		Iterator iteratoreOperazione =  operazioni.iterator();
		while (iteratoreOperazione.hasNext()) {
			// Each operation string has the form "name(params): Return". For example, "f(a: T, b:
			// U): R" gives name "f", parameter list "a: T, b: U" and return type "R". The return
			// type is read from three characters after ')', which skips "): ".
			String operazione = (String) iteratoreOperazione.next();
			String listaParametri = operazione.substring(operazione.indexOf("(")+1, operazione.indexOf(")"));
			String nomeOperazione = operazione.substring(0, operazione.indexOf("("));
			CTBaseType opBaseType = baseTypes.get(operazione.substring(operazione.indexOf(")")+3));
			CCDOperation ccdOperazione = operazioneFactory.createInstance(diagramma, nomeOperazione, classe);
			
			// With a comma, the list is split on ", " exactly, and each piece is "name: Type"; the
			// type starts two characters after the colon, skipping ": ".
			if (listaParametri.contains(",")){   //se l'operazione ha dei parametri li aggiungo
				Scanner scanner = new Scanner(listaParametri);
				scanner.useDelimiter(", ");
				while (scanner.hasNext()) {
					String parametro = scanner.next();
					String nomeParametro = parametro.substring(0, parametro.indexOf(":"));
					String paramBaseTypeString = parametro.substring(parametro.indexOf(":")+2);
					CTBaseType paramBaseType = baseTypes.get(paramBaseTypeString);
					parametroFactory.createInstance(diagramma, ccdOperazione, paramBaseType, nomeParametro);
				}
			}
			else {
				// Without a comma there are zero or one parameters; an empty list, as in "f(): R",
				// has no colon and adds none.
				String ultimoParametro = listaParametri;
				if(ultimoParametro.contains(":")){
					String nomeParametro = ultimoParametro.substring(0, ultimoParametro.indexOf(":"));
					String paramBaseTypeString = ultimoParametro.substring(ultimoParametro.indexOf(":")+2);
					CTBaseType paramBaseType = baseTypes.get(paramBaseTypeString);
					parametroFactory.createInstance(diagramma, ccdOperazione, paramBaseType, nomeParametro);
				}
			}
			
			// The return type is linked only when its name resolved; otherwise the operation has
			// no type link.
			if (opBaseType != null) {
				CTType_isTypeOf_CTTypeDefined.addLink(opBaseType, ccdOperazione);
			}
		}
	}
	
	/**
	 * Removes the named class in one pass over the components. Along the way it unlinks the
	 * associations where the class is a participant, and the generalizations where it is the base
	 * or a subclass; those are deleted through eliminaGeneralizzazione with the other side left
	 * empty.
	 */
	public static void eliminaClasse(CCDDiagram diagramma, String nomeClasse) {
		
		List componenti = diagramma.getComponents();
		CCDClass daEliminare = null;
		
		Iterator iteratore = componenti.iterator();
		while (iteratore.hasNext()) {
			CCDElement elemento = (CCDElement) iteratore.next();
			
			if (elemento instanceof CCDClass) {
				CCDClass classe = (CCDClass) elemento;
				if (classe.getName().equals(nomeClasse)) {
					// If several classes share the name, the last one in component order is
					// removed.
					daEliminare = classe;
				}	
			}
			
			if(elemento instanceof CCDAssociation) {
				CCDAssociation ccdAssociation = (CCDAssociation) elemento;
				List ruoli = ccdAssociation.getRoles();
				String[] classi = new String[ruoli.size()];
				int i = 0;
				Iterator iteratoreRuoli = ruoli.iterator();
				while (iteratoreRuoli.hasNext()) {
					CCDRole role = (CCDRole) iteratoreRuoli.next();
					CCDClass classePartecipante = role.getParticipantClass();		
					classi[i] = classePartecipante.getName();
					i++;
				}
				boolean trovato = false;
				for (int j = 0; j < classi.length && trovato == false; j++) {
					// The test is strict equality between the participant's name and
					// nomeClasse.
					if (nomeClasse.equals(classi[j])) {
						trovato = true;
					}
				}
				if (trovato == true) {
					CCDDiagram_isComposedBy_CCDElement.removeLink(diagramma, ccdAssociation);
				}
			}
			
			if (elemento instanceof CCDGeneralization) {
				CCDGeneralization ccdGeneralization = (CCDGeneralization) elemento;
				CCDClass classeBase = ccdGeneralization.getBaseClass();
				if (classeBase.getName().equals(nomeClasse)) {
					// An empty child name makes eliminaGeneralizzazione select by the base alone.
					String nomeClasseFiglia = "";
					eliminaGeneralizzazione(diagramma, nomeClasse, nomeClasseFiglia);
				}
				SortedSet classiFiglie = ccdGeneralization.getSubClasses();
				Iterator iteratoreClassi = classiFiglie.iterator();
				while (iteratoreClassi.hasNext()) {
					CCDClass classe = (CCDClass) iteratoreClassi.next();
					if (classe.getName().equals(nomeClasse)) {
						String nomeClasseBase = "";
						// With an empty base name, eliminaGeneralizzazione's base test fails for
						// named bases, so it selects by this subclass.
						eliminaGeneralizzazione(diagramma,nomeClasseBase, nomeClasse);		
					}
				}
			}
		}
		// The class itself is unlinked only after the scan, once its associations and
		// generalizations have been handled.
		if (daEliminare != null) {
			CCDDiagram_isComposedBy_CCDElement.removeLink(diagramma, daEliminare);
		}
	}
	
	//TODO controllare che esista il link prima della cancellazione!!
	public static void eliminaAssociazione(CCDDiagram diagramma, String nomeAssociazione) {
		
		List componenti = diagramma.getComponents();
		// At most one association is removed per call, even when several match.
		CCDAssociation daEliminare = null;
		
		Iterator iteratore = componenti.iterator();
		while (iteratore.hasNext()) {
			CCDElement elemento = (CCDElement) iteratore.next();

			if(elemento instanceof CCDAssociation) {
				CCDAssociation ccdAssociation = (CCDAssociation) elemento;
				if (nomeAssociazione.equals(ccdAssociation.getName())) {
					daEliminare = ccdAssociation;
				}
				else {
					List ruoli = ccdAssociation.getRoles();
					String[] classi = new String[ruoli.size()];
					int i = 0;
					Iterator iteratoreRuoli = ruoli.iterator();
					while (iteratoreRuoli.hasNext()) {
						CCDRole role = (CCDRole) iteratoreRuoli.next();
						CCDClass classePartecipante = role.getParticipantClass();		
						classi[i] = classePartecipante.getName();
						i++;
					}
					// The key must equal the two participants' names joined, in either order; an
					// association already found by its name stays the one to delete.
					boolean trovato = classi.length == 2 && (nomeAssociazione.equals(classi[0].concat(classi[1]))
							|| nomeAssociazione.equals(classi[1].concat(classi[0])));
					// For example, with participants "Car" and "Driver", the key "CarDriver" or
					// "DriverCar" selects their association, but an association named "CarDriver"
					// anywhere in the list still wins. Only associations with exactly two roles
					// can match by key.
					if (trovato == true && (daEliminare == null || !nomeAssociazione.equals(daEliminare.getName()))) {
							daEliminare = ccdAssociation;
					}
				}
			}
		}
		if (daEliminare != null) {
			CCDDiagram_isComposedBy_CCDElement.removeLink(diagramma, daEliminare);
		}
	}

	//TODO controllare che esista il link prima della cancellazione!!
	public static void eliminaGeneralizzazione(CCDDiagram diagramma, String classeBaseStringa, String classeFiglia) {
		
		List componenti = diagramma.getComponents();
		// At most one generalization is removed: the last one in component order that matches.
		CCDGeneralization daEliminare = null;
		
		Iterator iteratore = componenti.iterator();
		while (iteratore.hasNext()) {
			CCDElement elemento = (CCDElement) iteratore.next();
			
			if (elemento instanceof CCDGeneralization) {
				CCDGeneralization ccdGeneralization = (CCDGeneralization) elemento;
				CCDClass classeBase = ccdGeneralization.getBaseClass();
				SortedSet classiFiglie = ccdGeneralization.getSubClasses();
				// When the base matches, an empty child selects the generalization outright;
				// otherwise the child must be among its subclasses.
				if (classeBase.getName().equals(classeBaseStringa)) {
					if (classeFiglia.equals("")) {
						daEliminare = ccdGeneralization;
					}
					else {
						Iterator iteratoreClassi = classiFiglie.iterator();
						while (iteratoreClassi.hasNext()) {
							CCDClass classe = (CCDClass) iteratoreClassi.next();
							if (classe.getName().equals(classeFiglia)) {
								daEliminare = ccdGeneralization;
							}							
						}
					}
				}
				else {
					// When the base does not match, the generalization is still selected if it has
					// the named child.
					Iterator iteratoreClassi = classiFiglie.iterator();
					while (iteratoreClassi.hasNext()) {
						CCDClass classe = (CCDClass) iteratoreClassi.next();
						if (classe.getName().equals(classeFiglia)) {
							daEliminare = ccdGeneralization;
						}							
					}	
				}
			}
		}
		if (daEliminare != null) {
			CCDDiagram_isComposedBy_CCDElement.removeLink(diagramma, daEliminare);
		}
	}
	
	/**
	 * nomeClassi, molteplicita and ruoli are parallel arrays: index i gives the multiplicity and
	 * role name for the class named nomeClassi[i].
	 */
	public static void costruisciAssociazione (CCDDiagram diagramma, String[] nomeClassi, String nomeAssociazione,
											   Multiplicity[] molteplicita, String[] ruoli){
		
		CCDClass_Factory classeFactory = new CCDClass_Factory();
		CCDOperation_Factory operazioneFactory = new CCDOperation_Factory();
		CCDAttribute_Factory attributoFactory = new CCDAttribute_Factory();
		CCDAssociation_Factory associazioneFactory = new CCDAssociation_Factory();
		CCDParameter_Factory parametroFactory = new CCDParameter_Factory();
		CCDSpecialization_Factory generalizzazioneFactory = new CCDSpecialization_Factory();
		
		
		List componenti = diagramma.getComponents();
		CCDClass classe = null;
		Multiplicity molt = null;
		String ruol = null;
		List<CCDAssociation_Factory.Role_TemporaryContainer> ruoli2 = new ArrayList(2); 
				
		Iterator iteratore = componenti.iterator();
		while (iteratore.hasNext()) {
			CCDComponent ccdComponent = (CCDComponent) iteratore.next();
			String nomeClasse = ccdComponent.getName();
			// Roles are collected in component order, not in the order of nomeClassi. A name
			// repeated in nomeClassi, as in a reflexive association, adds one role per occurrence
			// on the same class; a name with no component adds none.
			for (int i = 0; i < nomeClassi.length; i++) {
				if (nomeClassi[i].equals(nomeClasse)) {
					classe = (CCDClass) ccdComponent; 
					molt = molteplicita[i];
					ruol = ruoli[i];
					CCDAssociation_Factory.Role_TemporaryContainer ruolo = new CCDAssociation_Factory.Role_TemporaryContainer(ruol, molt, classe);
					ruoli2.add(ruolo);
				}
			}
		}
		
		// The factory gets only the roles found, so fewer than nomeClassi.length roles reach it
		// when a class is absent.
		associazioneFactory.createInstances(diagramma, nomeAssociazione, ruoli2);
	}
	
	/**
	 * isChiusa and isOverlapping are passed unchanged to the generalization factory.
	 */
	public static void costruisciGeneralizzazione (CCDDiagram diagramma, String classeBase, String[] classiFiglie, 
												   boolean isChiusa, boolean isOverlapping){
		
		CCDClass_Factory classeFactory = new CCDClass_Factory();
		CCDOperation_Factory operazioneFactory = new CCDOperation_Factory();
		CCDAttribute_Factory attributoFactory = new CCDAttribute_Factory();
		CCDAssociation_Factory associazioneFactory = new CCDAssociation_Factory();
		CCDParameter_Factory parametroFactory = new CCDParameter_Factory();
		CCDSpecialization_Factory generalizzazioneFactory = new CCDSpecialization_Factory();
		
		
		List componenti = diagramma.getComponents();
		CCDClass classBase = null;
		CCDClass classFiglia = null;
		SortedSet classi = new TreeSet();
				
		Iterator iteratore = componenti.iterator();
		while (iteratore.hasNext()) {
			CCDComponent ccdComponent = (CCDComponent) iteratore.next();
			String nomeClasse = ccdComponent.getName();
			// classBase stays null when no component has the base name, and that null is passed to
			// the factory.
			if (classeBase.equals(nomeClasse)) {
				classBase = (CCDClass) ccdComponent; 
			}
			for (int i = 0; i < classiFiglie.length; i++) {
				if (classiFiglie[i].equals(nomeClasse)) {
					classFiglia = (CCDClass) ccdComponent; 
					classi.add(classFiglia);
				}
			}
		}
		
		CCDGeneralization_Factory genera = new CCDGeneralization_Factory();
		genera.createInstance(diagramma, isChiusa, isOverlapping, classBase, classi);
	}
	
	/**
	 * Matches a component of any kind by exact name, not only classes.
	 */
	public static boolean existComponent(CCDDiagram diagramma, String nomeComponente) {
		
		List componenti = diagramma.getComponents();
		Iterator iteratore = componenti.iterator();
		while (iteratore.hasNext()) {
			CCDComponent componete = (CCDComponent) iteratore.next();
			if (nomeComponente.equals(componete.getName())) {
				return true;
			}
		}
		return false;			
	}
	
	public static boolean existAssociation(CCDDiagram diagramma, String nomeComponente, String[] classi) {
		
		List componenti = diagramma.getComponents();
		Iterator iteratore = componenti.iterator();
		while (iteratore.hasNext()) {
			CCDComponent componete = (CCDComponent) iteratore.next();
			
			if (componete instanceof CCDAssociation) {
				CCDAssociation associazione = (CCDAssociation) componete;
				// A non-empty name counts as taken when any association has it, whatever its
				// participants.
				if ((nomeComponente.equals(associazione.getName())) && (!nomeComponente.equals(""))) {//se esiste già una associazione con quel nome
					return true;
				}
				// With an empty name, an unnamed association counts only if its roles include both
				// classi[0] and classi[1], so classi needs at least two entries. If both entries
				// name the same class, one role sets both flags.
				if  ((nomeComponente.equals(associazione.getName())) && (nomeComponente.equals(""))) {//se esiste già una associazione tra le classi, anche se senza nome
					boolean trovato01 = false;;
					boolean trovato02 = false;;
					Iterator iteratoreRuoli = associazione.getRoles().iterator();
					while (iteratoreRuoli.hasNext()) {
						CCDRole ruolo = (CCDRole) iteratoreRuoli.next();
						CCDClass classe = ruolo.getParticipantClass();
						if (classi[0].equals(classe.getName())) {
							trovato01 = true;
						}
						if (classi[1].equals(classe.getName())) {
							trovato02 = true;
						}
					}
					if ((trovato01 == true) && (trovato02 == true)) {
						return true;
					}
				}
			}
		}
		return false;			
	}

	/**
	 * A new prover is built on each call; the analyzer's Err reaches the caller unchanged.
	 */
	public static ProvingResult verificaFormale(CCDDiagram diagram) throws Err {
		
		// Creation of an instance of verint's prover
		CCDAlloy4Prover prover = new CCDAlloy4Prover(diagram);
		
		// Execute alloy4 prover with the entire class diagram
		return prover.proveAlloy4(diagram.getName());
	}

	
	public static String getAlloyInputString(CCDDiagram disegnoCCD) throws IOException {
		// Builds a prover as verificaFormale does, but returns what getAlloyInput produces instead
		// of running the analyzer.
		return new CCDAlloy4Prover(disegnoCCD).getAlloyInput(disegnoCCD.getName());
	}

}
