package it.uniroma1.dis.quonto.core.domain;

import it.uniroma1.dis.quonto.core.domain.impl.Path;
import it.uniroma1.dis.quonto.core.exceptions.MalformedIdCException;

import java.util.Collection;

/**
 * This class represents an Identification Constraint
 */

public interface IIdConstraint extends ITBoxAssertion{

	
	/**
	 * @param basicConcept sets the constraint idConcept to builConcept
	 */
	public void setIdConcept(IBasicConcept basicConcept);
	
	/**
	 * @return the idConcept for the constraint
	 */
	public IBasicConcept getIdConcept();
	
	/**
	 * @return the first path of the Id Constraint (used for simple one)
	 * CALLING THIS METHOD THROWS AN EXCEPTION ON COMPOSED ID CONSTRAINT!!!
	 */	
	public Path getFirstSimplePath() throws MalformedIdCException;
	
	
	/**
	 * @param Path path stuff to be added
	 * 
	 * 	adds a path to the Id collection
	 */		

	public void addPath(Path p) throws MalformedIdCException;

	
	/**
	 * @return the set of paths added by addPath method
	 */	
	
	public Collection<Path> getPathsCollection();
	
	
	/*
	 * @return the boolean resulting from the check whether the IdConstraint is "simple" or not
	 */
	public boolean isSimple();
	
	/*
	 * @return the boolean resulting from the check whether the IdConstraint is "local" or not
	 */	
	public boolean isLocal () ;
}
