package it.uniroma1.dis.quonto.core.domain.impl;

import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.exceptions.QuontoPreconditionException;

import java.util.Vector;

/**
 * This abstract class represent a role path, i.e.
 * a composition of two or more roles.
 *
 */
public abstract class Path extends AbstractQuontoBaseDomain
{	
	protected IConjunctiveQuery cq;
	
	/**
	 * Static, so one counter is shared by every Path instance.
	 */
	protected static int count = 0;
	
	public Path(IDomainFactory df)
	{
		super(df);
	}	

	abstract IConjunctiveQuery getCQAtoms(Variable targetVar1,Variable targetVar2);
	
	public abstract boolean isSimple();
	
	/** 
	 * 
	 * Return the composition of the role path.
	 */
	public abstract Vector<AtomicPath> getPathComposition() ;
	
	public Path composePathWith(Path path)
	{
		return getDomainFactory().getNewComposedPath(this, path);
	}
	
	
	/**
	 * 
	 * This method is an utility method that compose a Vector of Path.
	 */
	static Path composeVectorOfPath(IDomainFactory df, Vector<Path> vectorOfPath)
	{
		// A role path cannot be empty, so a null or empty vector is rejected.
		if(vectorOfPath == null || vectorOfPath.size() == 0)
		{
			// NOTE: can't be empty a role path
			throw new QuontoPreconditionException("The list of path is empty!");
		}
		else if(vectorOfPath.size() == 1)
		{
			// A single path is returned as it is, without wrapping it in a composition.
			return vectorOfPath.firstElement();
		}
		else
		{
			Path firstPath = vectorOfPath.get(0);
			
			Path secondPath = vectorOfPath.get(1);
			
			if(vectorOfPath.size() == 2)
			{
				return df.getNewComposedPath(firstPath, secondPath);
			}
			else
			{
				// Paths after the first two go, in order, into the varargs array. For 4 paths,
				// restOfPath holds entries 2 and 3.
				Path[] restOfPath = new Path[vectorOfPath.size() - 2];
				
				for(int i = 2; i < vectorOfPath.size(); i++)
				{
					restOfPath[i - 2] = vectorOfPath.get(i);
				}
				
				return df.getNewComposedPath(firstPath, secondPath, restOfPath);
			}
			
		}
		
	}
	
	public abstract int getLength();
	
	
}
