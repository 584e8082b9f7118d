package eql2quonto;

import it.uniroma1.dis.quonto.core.domain.ICBox;
import it.uniroma1.dis.quonto.core.domain.IEqlConstraint;
import it.uniroma1.dis.quonto.core.domain.impl.CBoxDomainFactory;
import it.uniroma1.dis.quonto.eql.parserEQLUtility.impl.EqlBooleanQuery;

import java.util.Iterator;
import java.util.Vector;

public class EQL2QuOnto {

	/**
	 * Builds a new CBox with one EQL constraint per query, taken from the query's toString text
	 * and added in vector order; an empty vector gives an empty CBox.
	 */
	public static ICBox translate(Vector<EqlBooleanQuery> setEQL) {
		CBoxDomainFactory df = new CBoxDomainFactory();

		ICBox cbox = df.getNewCBox();
		
		for (Iterator iterator = setEQL.iterator(); iterator.hasNext();) {
			EqlBooleanQuery eqlboolean = (EqlBooleanQuery) iterator.next();
			// build the constraint from the textual form of the EQL query
			IEqlConstraint eqlquonto = df.getNewEqlConstraint(eqlboolean.toString()); 
			
			// add the constraint to the cbox
			cbox.addConstraint(eqlquonto);
		}
		
		return cbox;
	}

}
