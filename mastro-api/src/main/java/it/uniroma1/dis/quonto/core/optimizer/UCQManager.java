package it.uniroma1.dis.quonto.core.optimizer;

import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;

import java.util.Collection;
import java.util.Iterator;

public class UCQManager {
	private IUnionOfConjunctiveQueries instancedUCQ;

	public UCQManager(IUnionOfConjunctiveQueries inputUCQ) {
		this.instancedUCQ = inputUCQ;
	}

	/**
	 * 
	 * @param containingUcq
	 *            the second UCQ to be checked
	 * @return TRUE iff this UCQ is contained within containingUcq
	 * @throws UnrecognizedTypeException
	 *             if some CQs composing some of the two UCQs contain some
	 *             atoms with actual parameters that are not recognized as
	 *             variables, constants or defined values.
	 */

	public boolean isUcqContainedIn(IUnionOfConjunctiveQueries containingUcq)
			throws UnrecognizedTypeException {

		Collection<IConjunctiveQuery> thisCollection = this.instancedUCQ
				.getConjunctiveQueries();
		Collection<IConjunctiveQuery> otherCollection = containingUcq
				.getConjunctiveQueries();

		Iterator<IConjunctiveQuery> iThisCollection = thisCollection
				.iterator();
		Iterator<IConjunctiveQuery> iOtherCollection = otherCollection
				.iterator();

		IConjunctiveQuery thisTemp;
		IConjunctiveQuery otherTemp;

		boolean isThisCqContainedInOneOfOtherUcq = false;

		// Every CQ here must be contained in at least one CQ of containingUcq, and the loop stops
		// at the first that is not. An empty UCQ here gives true; an empty containingUcq against a
		// non-empty one gives false.
		while (iThisCollection.hasNext()) {

			isThisCqContainedInOneOfOtherUcq = false;

			thisTemp = iThisCollection.next();

			// A fresh iterator is needed for each left CQ, since the previous one is exhausted.
			iOtherCollection = otherCollection.iterator();

			CQManager cqm = thisTemp.getConjunctiveQueryManager();

			while (iOtherCollection.hasNext()) {

				otherTemp = iOtherCollection.next();

				// Both checks must hold. queryContainedIn runs only when isMoreSpecificThan is
				// true.
				if ((cqm.isMoreSpecificThan(otherTemp) && cqm
						.queryContainedIn(otherTemp))) {
					isThisCqContainedInOneOfOtherUcq = true;
					break;
				}

			}

			if (!isThisCqContainedInOneOfOtherUcq)
				return false;

		}

		return true;
	}

	/**
	 * Controlla se questa UCQ è contenuta in containingUcq
	 * sotto le dipendenze di inclusione del database
	 * 
	 * ossia se
	 * 
	 * UCQ AND (IC) <= containingUcq AND (IC)
	 * 
	 * @param containingUcq
	 * @param databaseInclusionDependencies
	 * @return
	 */
	public boolean queryContainmentUnderDatabaseSatisfiedConstraints(
			IUnionOfConjunctiveQueries containingUcq,
			ITBox databaseInclusionDependencies) {

		/*
		 * ogni CQ di sinistra deve essere contenuta in almeno una CQ di destra
		 */

		boolean isCQContained = false;


		// Same every-left-in-some-right rule, but containment is checked under the given inclusion
		// dependencies.
		for (IConjunctiveQuery leftCq: this.instancedUCQ
				.getConjunctiveQueries()) {

			isCQContained = false;

			// considero la prima query di destra per iniziare il confronto
			for (IConjunctiveQuery rightCq: containingUcq
					.getConjunctiveQueries()) {

				CQManager cqm = leftCq
						.getConjunctiveQueryManager();

				if (cqm.queryContainmentUnderDatabaseSatisfiedConstraints(
						rightCq, databaseInclusionDependencies)) {
					isCQContained = true;
					break;
				}

			}

			if (!isCQContained)
				return false;

		}

		return true;
	}

}
