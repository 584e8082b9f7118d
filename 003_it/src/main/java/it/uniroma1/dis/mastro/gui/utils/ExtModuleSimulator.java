package it.uniroma1.dis.mastro.gui.utils;
import java.util.LinkedList;
import java.util.List;

/**
 * Helpers that check whether an atom string has the shape of a role, an attribute or a concept,
 * and that split a comma-separated head into a list of balanced atoms.
 */
public class ExtModuleSimulator {
	private static boolean isBalanced(String subQ){
		int count = 0;
		// count the number of '(' and ')', if count == 0 return true
		for(int i = 0; i < subQ.length(); i++){
			if(Character.toString(subQ.charAt(i)).matches("\\("))
				count++;
			else if(Character.toString(subQ.charAt(i)).matches("\\)"))
				count--;
		}
		
		// Only the net count is checked, so ")(" passes, while an empty piece (from ",,") never
		// does and gets joined to the next.
		if(count == 0 && subQ.length() > 0)
			return true;
		return false;
	}

	public static boolean isRole(String atom){
		// Both arguments are nested terms; the four patterns cover one or several inner arguments
		// on each side.
		if(atom.matches("\\s*\\w+\\s*\\((\\s*\\w+\\s*)\\(\\s*\\w+\\s*\\)\\s*,\\s*\\w+\\s*\\(\\s*\\w+\\s*\\)\\s*\\)\\s*")
			|| atom.matches("\\s*\\w+\\s*\\((\\s*\\w+\\s*)\\(\\s*\\w+\\s*(,\\s*\\w+\\s*)+\\s*\\)\\s*,\\s*\\w+\\s*\\(\\s*\\w+\\s*(,\\s*\\w+\\s*)+\\s*\\)\\s*\\)\\s*")
			|| atom.matches("\\s*\\w+\\s*\\((\\s*\\w+\\s*)\\(\\s*\\w+\\s*\\)\\s*,\\s*\\w+\\s*\\(\\s*\\w+\\s*(,\\s*\\w+\\s*)+\\s*\\)\\s*\\)\\s*")
			|| atom.matches("\\s*\\w+\\s*\\((\\s*\\w+\\s*)\\(\\s*\\w+\\s*(,\\s*\\w+\\s*)+\\s*\\)\\s*,\\s*\\w+\\s*\\(\\s*\\w+\\s*\\)\\s*\\)\\s*"))
			return true;
		return false;
	}
	
	public static boolean isAttribute(String atom){
		// The second argument must be colon-separated, like "a:b", rather than a nested term.
		if(atom.matches("\\s*\\w+\\s*\\(\\s*\\w+\\s*\\(\\s*\\w+\\s*\\)\\s*,\\s*\\w+:\\w+\\s*\\)\\s*")
			|| atom.matches("\\s*\\w+\\s*\\(\\s*\\w+\\s*\\(\\s*\\w+\\s*\\)\\s*,\\s*(\\w+:)+\\w+\\s*\\)\\s*")
			|| atom.matches("\\s*\\w+\\s*\\(\\s*\\w+\\s*\\(\\s*\\w+\\s*(,\\s*\\w+\\s*)+\\s*\\)\\s*,\\s*\\w+:\\w+\\s*\\)\\s*")
			|| atom.matches("\\s*\\w+\\s*\\(\\s*\\w+\\s*\\(\\s*\\w+\\s*(,\\s*\\w+\\s*)+\\s*\\)\\s*,\\s*(\\w+:)+\\w+\\s*\\)\\s*"))
			return true;
		return false;
	}
	
	public static boolean isConcept(String atom) {
		if(atom.matches("\\s*\\w+\\s*\\((\\s*\\w+\\s*)\\(\\s*\\w+\\s*\\)\\s*\\)\\s*")
				|| atom.matches("\\s*\\w+\\s*\\((\\s*\\w+\\s*)\\(\\s*\\w+\\s*(,\\s*\\w+\\s*)+\\s*\\)\\s*\\)\\s*"))
			return true;
		return false;
	}
	
	public static List<String> getAtomsList(String head){
		List<String> atomsList = new LinkedList<String>();
		if("".equals(head))
			return atomsList;
		// Spaces are stripped first, so the returned atoms never contain whitespace.
		head = head.replaceAll("\\s", "");
		String[] splitHead = head.split(",");
		String tmpAtom = splitHead[0];
		int j;
		for(int i = 0; i<splitHead.length; i+=j){
			tmpAtom = splitHead[i];
			j = 1;
			// join comma-separated pieces until the parentheses of the atom are balanced
			while(!isBalanced(tmpAtom)){
				tmpAtom = tmpAtom + "," + splitHead[i+j];
				j++;
			}
			atomsList.add(tmpAtom);
		}
		return atomsList;
	}
}
