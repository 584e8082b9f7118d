package it.uniroma1.dis.quonto.core.domain.impl.queryEquals;

import it.uniroma1.dis.quonto.core.domain.impl.Variable;

import java.util.HashMap;
import java.util.Map;

/**
 * Remembers one pairing per first-seen variable during a single query comparison. Use a fresh
 * instance for each comparison.
 */
public class SimpleVariableSubstitution {
	private Map renaming;
	
	public SimpleVariableSubstitution() {
		this.renaming = new HashMap();
	}
	
	/** 
	 * Checks whether the two variables can be renamed together.
	 * If two variables can be renamed differently then it returns false.
	 * 
	 * @param variable possible variable to add in the rename 
	 * @param otherVariable possible variable to add in the rename
	 * @return true if the rename is possible
	 */
	public boolean verifyPossibleRename(Variable variable, Variable otherVariable) {
		Variable renamed;
		// The lookup works in both directions. After (x,y) is stored, (x,y) and (y,x) pass and
		// (x,z) fails.
		if (renaming.containsKey(variable)) {
			renamed = (Variable) renaming.get(variable);
			return renamed.equals(otherVariable);
		}
		else if (renaming.containsKey(otherVariable)) {
			renamed = (Variable) renaming.get(otherVariable);
			return renamed.equals(variable);
		}
		else if (renaming.containsValue(otherVariable)) {
			return false;
		}
		else {
			renaming.put(variable,otherVariable);
			return true;
		}
	}
	
}
