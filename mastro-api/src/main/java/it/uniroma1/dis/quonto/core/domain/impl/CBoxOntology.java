package it.uniroma1.dis.quonto.core.domain.impl;

import it.uniroma1.dis.quonto.core.domain.IABox;
import it.uniroma1.dis.quonto.core.domain.ICBox;
import it.uniroma1.dis.quonto.core.domain.ICBoxDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ICBoxOntology;
import it.uniroma1.dis.quonto.core.domain.IEqlConstraint;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.exceptions.ConstraintMalformedException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.QuontoPreconditionException;
import it.uniroma1.dis.quonto.core.exceptions.QuontoSystemErrorException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelConfigurationException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelSQLError;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.eql.exceptions.BooleanQueryException;
import it.uniroma1.dis.quonto.eql.exceptions.QueryLanguageException;
import it.uniroma1.dis.quonto.eql.impl.EqlEngine;
import it.uniroma1.dis.quonto.eql.parserEQLJavaCC.ParseException;

import java.io.UnsupportedEncodingException;
import java.sql.SQLException;
import java.util.Set;

/**
 * The implementation of an ontology with a CBox of Eql constraints.
 * 
 */
public class CBoxOntology extends Ontology implements ICBoxOntology {
	/** The CBox the ontology is composed of. */
	private ICBox cbox; 	

	/**
	 * Protected constructor of an ontology with Cbox. 
	 * 
	 * @param df The domain factory to which the ontology belongs to.
	 * @param tbox The TBox the ontology is composed of.
	 * @param abox The ABox the ontology is composed of.
	 * @param cbox The CBox the ontology is composed of.
	 * @throws OntologyAlphabetException if the superclass constructor rejects the TBox and ABox alphabets.
	 */
	CBoxOntology(ICBoxDomainFactory df, ITBox tbox, IABox abox, ICBox cbox) throws OntologyAlphabetException {
		super(df, tbox, abox);
		// The superclass constructor runs first, so a null CBox is rejected only after the TBox
		// and ABox have been accepted. getCBox, equals, hashCode and isEmpty rely on cbox never
		// being null.
		if (cbox==null)
			throw new NullPointerException("The CBox can not be null!");
		this.cbox = cbox;
	}


	@Override
	public ICBox getCBox() {
		return cbox;
	}

	@Override
	public synchronized boolean consistent() 
	throws QuontoSystemErrorException, UnrecognizedTypeException, OntologyAlphabetException, DataLevelSQLError, DataLevelConfigurationException, SQLException, ConstraintMalformedException, UnsupportedLanguageException {
		// 1. Consistency checks of the underlying ontology.
		boolean preResult = super.consistent();
		// Eql constraints are evaluated only against an ontology whose base checks passed. A
		// failed base check returns before any Eql message is added.
		if (!preResult)
			return false;

		// 2. Eql constraints checking.
		super.addCCMessage("Checking Eql constraints...");
		Set<IEqlConstraint> eqlCSet = cbox.getAllEqlC(); 
		// An empty constraint set is reported but does not make the ontology inconsistent: the
		// loop does nothing and true is returned.
		if (eqlCSet.isEmpty())
			super.addCCMessage("... no Eql constraints found!");

		// 2.1. Foreach element CInd:
		for (IEqlConstraint eql : eqlCSet) {
			super.addCCMessage("\tchecking Eql constraint: " + eql.toString()); 
			// a. Q <- GetBooleanQuery(CInd)
			String eqlQuery = eql.getEqlConstraint();
			EqlEngine eqlEngine = new EqlEngine(this, eqlQuery);
			boolean resultQuery; 
			try {
				// The evaluation without the consistency check is used because step 1 has already
				// established base consistency.
				resultQuery = eqlEngine.evaluateBooleanEQLWithoutCheckConsistency();
			} catch (UnsupportedEncodingException e) {
				// QuontoPreconditionException is not in the throws clause, so every query failure
				// leaves this method as an unchecked exception, with its stack trace printed
				// first.
				e.printStackTrace();
				throw new QuontoPreconditionException("Generic exception: " + e.getMessage());
			} catch (ParseException e) {
				e.printStackTrace();
				throw new QuontoPreconditionException("Generic exception: " + e.getMessage());
			} catch (QueryLanguageException e) {
				e.printStackTrace();
				throw new QuontoPreconditionException("Generic exception: " + e.getMessage());
			} catch (BooleanQueryException e) {
				e.printStackTrace();
				throw new QuontoPreconditionException("Generic exception: " + e.getMessage());
			}

			if (!resultQuery) {
				super.addCCMessage("\t\t ... the Eql constraint is violated! Skipping remaining checks!"); 
				// The first violated constraint ends the check, so later constraints in the set's
				// iteration order are never evaluated.
				return false;
			} else {
				super.addCCMessage("\t\t ... the Eql constraint is respected!"); 
			}
		}

		return true;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof CBoxOntology))
			return false;

		CBoxOntology cbox = (CBoxOntology)obj;
		if (super.equals(cbox) && this.getCBox().equals(cbox.getCBox()))
			return true;
		else
			return false;
	}

	@Override
	public int hashCode() {
		// This combines the superclass hash with the CBox hash, so ontologies that are equal under
		// equals also hash equally.
		return super.hashCode() + 31*31*getCBox().hashCode();
	}

	@Override
	public boolean isEmpty() {
		boolean preResult = super.isEmpty();
		if (preResult) {
			// The ontology is empty only when both the base ontology and the CBox are empty.
			if (cbox.isEmpty())
				return true;
		}
		return false;
	}
}
