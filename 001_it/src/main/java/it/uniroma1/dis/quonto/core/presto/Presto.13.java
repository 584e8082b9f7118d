package it.uniroma1.dis.quonto.core.presto;
import it.uniroma1.dis.quonto.core.domain.IBasicConcept;
import it.uniroma1.dis.quonto.core.domain.IBasicRole;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ISet;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.datalog.IDatalogAtom;
import it.uniroma1.dis.quonto.core.domain.datalog.IDatalogProgram;
import it.uniroma1.dis.quonto.core.domain.datalog.IDatalogRule;
import it.uniroma1.dis.quonto.core.domain.datalog.exception.QuontoDatalogException;
import it.uniroma1.dis.quonto.core.domain.datalog.impl.DatalogRule;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicRole;
import it.uniroma1.dis.quonto.core.domain.impl.BasicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.Constant;
import it.uniroma1.dis.quonto.core.domain.impl.ExistentialRole;
import it.uniroma1.dis.quonto.core.presto.domain.IBooleanImplication;
import it.uniroma1.dis.quonto.core.presto.domain.impl.OntologyAnnotatedPredicate;
import it.uniroma1.dis.quonto.core.presto.domain.impl.OperatorPredicate;
import it.uniroma1.dis.quonto.core.presto.domain.impl.SimplePredicate;
import it.uniroma1.dis.quonto.core.presto.domain.impl.ZeroArgumentTBox;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class Presto {

	private static List<String> getConditionsConstantsNew(List<IDatalogAtom> sda, IDatalogProgram dp){
		List<String> result = new LinkedList<String>();
		Iterator<IDatalogAtom> it1 = sda.iterator();
		String condition="";

		while (it1.hasNext()) {

			IDatalogAtom da = it1.next();

			if(da.containsConstants()) {

				Set<Constant> sc = da.getConstants();
				Iterator<Constant> itc = sc.iterator();

				while (itc.hasNext()) {

					Constant c = itc.next();

					int num = da.countTermOccurences(c);

					if (num == 1) { //constant occurs in da only 1 time

						if (da.getTerms().size() == 1) { //size is 1

							if((da.getPredicate() instanceof OntologyAnnotatedPredicate)) {
								OntologyAnnotatedPredicate va = (OntologyAnnotatedPredicate) da.getPredicate();
								ISet is = va.getOntologyPredicate();
								if(noSubsumption(dp,va) && is instanceof ExistentialRole)	{
									ExistentialRole er = (ExistentialRole) is;
									if(er.isInverse())
										condition = va.stampaSQL()+".term2="+c;
									else 
										condition = va.stampaSQL()+".term1="+c;
								}
								else condition = va.stampaSQL()+".term="+c;
							}
							else if(!(da.getPredicate() instanceof OperatorPredicate)) {
								condition = da.getPredicate().stampaSQL()+".term="+c;
							}

						}else { //size > 1: the column is term<pos>
							int pos = da.getPosition(c);
							if (da.getPredicate()instanceof OntologyAnnotatedPredicate) {
								OntologyAnnotatedPredicate va1 = (OntologyAnnotatedPredicate) da.getPredicate();
								condition = va1.stampaSQL()+".term"+pos+"="+c;
							}
							else if(da.getPredicate()instanceof OperatorPredicate) {
								//	Don't do Anything
							}
							else {
								condition = da.getPredicate().stampaSQL()+".term"+pos+"="+c;
							}

						}
						result.add(condition);
					}
					else {//constant occurs more than 1 time
						List<Integer> lt = da.getPositions(c);
						Iterator<Integer> itlt = lt.iterator();
						while (itlt.hasNext()) {
							int pos = itlt.next();
							if(da.getPredicate() instanceof OntologyAnnotatedPredicate) {
								OntologyAnnotatedPredicate va = (OntologyAnnotatedPredicate) da.getPredicate();
								condition = va.stampaSQL()+".term"+pos+"="+c;
							}
							else if(da.getPredicate() instanceof OperatorPredicate)	{
								//don't do anything;
							}
							else
								condition = da.getPredicate()+".term"+pos+"="+c;
							result.add(condition);
						}

					}

				}

			}
		}
		return result;
	}

	private static String createViewSQL0Arg(IDomainFactory df, ZeroArgumentTBox tboxISA0Arg, ITBox tbox, IDatalogAtom va) {
		String result = "";
		ISet is = ((OntologyAnnotatedPredicate)va.getPredicate()).getOntologyPredicate();
		if(is instanceof BasicConcept)	{
			IBasicConcept bc = (BasicConcept) is;
			if(bc instanceof AtomicConcept)	{
				result += "(SELECT term"+"\n"+
				"FROM AUXTABLE"+"\n"+
				"WHERE EXISTS ("+"\n"+
				"SELECT DISTINCT term FROM "+ bc.getName() +"\n";
			}
			else if(bc instanceof ExistentialRole)	{
				ExistentialRole er = (ExistentialRole) bc;
				result += "(SELECT term"+"\n"+
				"FROM AUXTABLE"+"\n"+
				"WHERE EXISTS ("+"\n"+
				"SELECT DISTINCT term1 AS term FROM "+ bc.getName() +"\n";
				if(er.isInverse()) {
					AtomicRole ar = df.getAtomicRole(er.getName());
					bc = df.getExistentialRole(ar, false);
				}
			}
			List<IBooleanImplication> assertions = tboxISA0Arg.getImplications();
			Iterator<IBooleanImplication> it1 = assertions.iterator();
			while(it1.hasNext()) {
				IBooleanImplication implication = it1.next();
				if(implication.getIncluding().equals(bc.getName())) {
					if(!(implication.getIncluded().equals(implication.getIncluding()))) {
						Set<IBasicConcept> concepts = tbox.getAlphabet().getAllPossibleBasicConcepts();
						Iterator<IBasicConcept> itc = concepts.iterator();
						boolean concept = false;
						while(itc.hasNext()) {
							IBasicConcept bc1 = itc.next();
							if(bc1.getName().equals(implication.getIncluded())) concept = true;
						}
						boolean role = false;
						if (!concept) {
							Set<IBasicRole> roles = tbox.getAlphabet().getAllPossibleBasicRoles();
							Iterator<IBasicRole> itr = roles.iterator();
							while (itr.hasNext()) {
								if((itr.next().getName()).equals(implication.getIncluded())) role = true;
							}
						}
						boolean attribute = false;
						if (!concept&&!role) {
							Set<ConceptAttribute> roles = tbox.getAlphabet().getAllPossibleConceptAttributes();
							Iterator<ConceptAttribute> itr = roles.iterator();
							while (itr.hasNext()) {
								if((itr.next().getName()).equals(implication.getIncluded())) attribute = true;
							}
						}
						if(concept) {
							result+="UNION "+"\n"+
							"SELECT DISTINCT term"+"\n"+
							"FROM "+ implication.getIncluded() +"\n";
						}
						else if (role) {
							result+="UNION "+"\n"+
							"SELECT DISTINCT term1 AS term"+"\n"+
							"FROM "+ implication.getIncluded() +"\n";
						}
						else if (attribute) {
							result+="UNION "+"\n"+
							"SELECT DISTINCT term1 AS term"+"\n"+
							"FROM "+ implication.getIncluded() +"\n";
						}
					}
				}
			}
			result+="))";
			return result;
		}

		else {
			return result;
		}
	}

	private static List<String> getConditionsView0ArgNew(IDomainFactory df, List<IDatalogAtom> body, ITBox tbox, ZeroArgumentTBox tboxISA0Arg) {
		List<String> result = new LinkedList<String>();
		Iterator<IDatalogAtom> it1 = body.iterator();
		while (it1.hasNext()) {
			IDatalogAtom va = it1.next();
			String str = "";
			if(va.getArity()==0){
				str = "EXISTS (SELECT * FROM " + createViewSQL0Arg(df,tboxISA0Arg,tbox,va) +" AS "+ va.getPredicate().stampaSQL() +")";
				result.add(str);
			}
		}
		return result;
	}

	private static List<String> getConditionsOperator(List<IDatalogAtom> body) throws QuontoDatalogException {
		List<String> result = new LinkedList<String>();
		Iterator<IDatalogAtom> it1 = body.iterator();
		String first = "";
		String second = "";

		while (it1.hasNext()) {
			IDatalogAtom va = it1.next();
			if(va.getPredicate() instanceof OperatorPredicate) {
				OperatorPredicate p = (OperatorPredicate) va.getPredicate();
				first = "";
				second = "";
				Iterator<IDatalogAtom> it2 = body.iterator();
				while(it2.hasNext()&&(first.equals("")||second.equals(""))) {

					IDatalogAtom va2 = it2.next();
					if(!(va2.getPredicate() instanceof OperatorPredicate)) {
						if(va2.getPredicate() instanceof OntologyAnnotatedPredicate) {
							if(va2.getArity()==1) {
								if(va2.getTerm(0).equals(va.getTerm(0))) first = va2.getPredicate().stampaSQL()+".term";
								if(va2.getTerm(0).equals(va.getTerm(1))) second = va2.getPredicate().stampaSQL()+".term";
							}
							if(va2.getArity()==2) {
								if(va2.getTerm(0).equals(va.getTerm(0))) first = va2.getPredicate().stampaSQL()+".term1";
								if(va2.getTerm(1).equals(va.getTerm(1))) second = va2.getPredicate().stampaSQL()+".term2";
								if(va2.getTerm(0).equals(va.getTerm(1))) first = va2.getPredicate().stampaSQL()+".term2";
								if(va2.getTerm(1).equals(va.getTerm(0))) second = va2.getPredicate().stampaSQL()+".term1";

							}
						}
					}

				}

				String str = first + p.getOperator() + second;
				result.add(str);
			}
		}
		return result;
	}

	// Translates a datalog rule into an SQL SELECT statement
	private static String translateDRwithOAPredicates (IDomainFactory df, IDatalogProgram dp, IDatalogRule dr, ITBox tbox, ZeroArgumentTBox tboxISA0Arg, String[] translation) throws QuontoDatalogException{
		String result = "SELECT DISTINCT ";
		List<IDatalogAtom> body = dr.getBody();
		List<ITerm> head = dr.getHead().getTerms();
		Iterator<ITerm> ithead = head.iterator();
		List<String> conditionsVariables = new LinkedList<String>();
		List<String> conditionsConstants = new LinkedList<String>();
		List<String> conditionsView0Arg = new LinkedList<String>();
		List<String> conditionsOperator = new LinkedList<String>();
		List<IDatalogRule> listOnto = new LinkedList<IDatalogRule>();
		listOnto = createListOnto(dp);
		int cont = 1;
		int sizeBody = dr.getBody().size();
		int size = sizeBody - dr.getNumAtoms0Arg() - dr.getNumOperatorPredicate();
		if(size > 0) {

			if(head.isEmpty()) {
				result = result + "'TRUE'";
			}
			else { //head is not empty
				if(!isRedundantDR(dp,dr)){
					while(ithead.hasNext()) {

						ITerm t = ithead.next();

						if(t instanceof Constant ) {
							Constant c = (Constant) t;
							result = result + c;
						}
						else {
							result = result + getAtomWithTermNew(t,body,dp);
						}

						if(head.size()==1)
							result = result + " AS term";
						else
							result = result + " AS term"+cont;

						if(cont<head.size())
							result = result + ",";

						cont++;

					}
				}
				else {
					if(head.size()==1) {
						IDatalogAtom va = dr.getBody().iterator().next();
						if(va.getTerms().size()==2) result = result + " term1";
						else result = result + " term";
					}else {
						result = result + " term1,term2";
					}


				}
			}

			result = result + "\n" + "FROM ";

			Iterator<IDatalogAtom> itbody = body.iterator();

			cont = 1;

			while(itbody.hasNext()) {


				IDatalogAtom da = itbody.next();

				if(da.getPredicate() instanceof OntologyAnnotatedPredicate) {

					OntologyAnnotatedPredicate va = (OntologyAnnotatedPredicate) da.getPredicate();
					if(va.getTermsNumber()!=0) {
						if(noSubsumption(dp,va)==true) {
							result = result + va.getOntologyPredicate().getName() + " AS " + va.stampaSQL();
						}
						else {
							result = result + getIncludedSQL(va,listOnto) + " AS " + va.stampaSQL();
						}

						if(cont<size)
							result = result + ",";
						cont ++;
					}

				} //OntologyAnnotatedPredicate


				else if(!(da.getPredicate() instanceof OperatorPredicate)) {

					SimplePredicate ra = (SimplePredicate) da.getPredicate();
					String name = ra.stampaSQL();



					if(isRedundantRA(dp,ra)){
						IDatalogRule drWithRA = getDRwithSimplePredicateInHead(dp,ra);
						IDatalogAtom va = drWithRA.getBody().iterator().next();
						if(noSubsumption(dp,(OntologyAnnotatedPredicate) va.getPredicate())) {
							ISet is = ((OntologyAnnotatedPredicate) va.getPredicate()).getOntologyPredicate();
							if(!(is instanceof ExistentialRole)) {
								result += is.getName() +" AS "+ name;
							}
							else {
								ExistentialRole er = (ExistentialRole) is;
								if (!er.isInverse()) result += "(SELECT term1 AS term FROM " + er.getName() +") AS "+ name;
								else result += "(SELECT term2 AS term FROM " + er.getName() +") AS "+ name;
							}
						}
						else {
							result += getIncludedSQL((OntologyAnnotatedPredicate) va.getPredicate(),listOnto) + " AS "+ name;
						}
						if(cont<size)
							result = result + "," + "\n";
						cont ++;
					} // redundant RA

					else{
						int length = name.length();
						int index  = Integer.parseInt(name.substring(2,length));
						if(da.getTerms().size()!=0) {
							result = result + "("+ translation[index] + ")"+ " AS " + name;
							if(cont<size)
								result = result + "," + "\n";
							cont ++;
						}
					}

				}
			}


			if(dr.containsVariablesInBody())
				conditionsVariables = getConditionsVariablesNew(body,dp);

			if(dr.containsConstantsInBody())
				conditionsConstants = getConditionsConstantsNew(body,dp);

			if(dr.containsAtoms0Arg()) {
				conditionsView0Arg = getConditionsView0ArgNew(df,body,tbox,tboxISA0Arg);
			}

			if(dr.containsOperatorPredicate()) {
				conditionsOperator = getConditionsOperator(body);
			}


			int numCond = 0;
			cont = 1;

			if(!conditionsVariables.isEmpty()) numCond+=conditionsVariables.size();
			if(!conditionsConstants.isEmpty()) numCond+=conditionsConstants.size();
			if(!conditionsView0Arg.isEmpty()) numCond+=conditionsView0Arg.size();
			if(!conditionsOperator.isEmpty()) numCond+=conditionsOperator.size();

			if(numCond>0) {
				result += "\n" + "WHERE " ;
			}
			if(!conditionsVariables.isEmpty()) {

				Iterator<String> it1 = conditionsVariables.iterator();
				while(it1.hasNext()) {
					result = result + it1.next();
					if(cont<numCond) result = result + " AND ";
					cont++;
				}
			}
			if(!conditionsConstants.isEmpty()) {

				Iterator<String> it2 = conditionsConstants.iterator();
				while(it2.hasNext()) {
					result = result + it2.next();
					if(cont<numCond)
						result = result + " AND ";
					cont++;
				}
			}
			if(!conditionsView0Arg.isEmpty()) {
				Iterator<String> it3 = conditionsView0Arg.iterator();
				while(it3.hasNext()) {
					result = result + it3.next();
					if(cont<numCond) result = result + " AND ";
					cont++;
				}

			}
			if(!conditionsOperator.isEmpty()) {
				Iterator<String> it4= conditionsOperator.iterator();
				while(it4.hasNext()) {
					result = result + it4.next();
					if(cont<numCond) result = result + " AND ";
					cont++;
				}

			}

			return result;

		}


		else{//only view0arg
			result = "SELECT *"+"\n"+"FROM AUXTABLE " + "\n"+"WHERE ";
			conditionsView0Arg = getConditionsView0ArgNew(df,body,tbox,tboxISA0Arg);
			cont = 1;
			int numCond = conditionsView0Arg.size();

			Iterator<String> it3 = conditionsView0Arg.iterator();
			while(it3.hasNext()) {
				result = result + it3.next();
				if(cont<numCond) result = result + " AND ";
				cont++;
			}

			return result;
		}
	}

	private static String getAtomWithTerm (ITerm t,List<IDatalogAtom>  sda) {

		Iterator<IDatalogAtom> it1 = sda.iterator();
		List<Integer> lt = new LinkedList<Integer>();

		while (it1.hasNext()) {
			IDatalogAtom da = it1.next();
			int num = da.countTermOccurences(t);
			if (num == 1) {
				int position = da.getPosition(t);
				if (da.getTerms().size() == 1) {
					if (da.getPredicate() instanceof OntologyAnnotatedPredicate) {
						OntologyAnnotatedPredicate va = (OntologyAnnotatedPredicate) da.getPredicate();
						return va.stampaSQL() + ".term" ;
					}
					else if (!(da.getPredicate() instanceof OperatorPredicate)) {
						return da.getPredicate().stampaSQL() + ".term" ;
					}
				}else { //size > 1: the column is term<position>
					if (da.getPredicate() instanceof OntologyAnnotatedPredicate) {
						OntologyAnnotatedPredicate va1 = (OntologyAnnotatedPredicate) da.getPredicate();
						return va1.stampaSQL() + ".term" + position ;
					}
					else if (!(da.getPredicate() instanceof OperatorPredicate)) {
						return da.getPredicate().stampaSQL() + ".term" + position ;
					}
				}
			}
			if (num > 1) {
				lt = da.getPositions(t);
				int position = lt.get(0);
				if (da.getPredicate() instanceof OntologyAnnotatedPredicate) {
					OntologyAnnotatedPredicate va1 = (OntologyAnnotatedPredicate) da.getPredicate();
					return va1.stampaSQL() + ".term" + position;
				}
				else if (!(da.getPredicate() instanceof OperatorPredicate)) {
					return da.getPredicate().stampaSQL() + ".term" + position;
				}
			}
		}
		return "";
	}


	private static IDatalogRule getDRwithSimplePredicateInHead (IDatalogProgram dp, SimplePredicate ra) {

		Iterator<IDatalogRule> it1 = dp.getRules().iterator();
		IDatalogRule drWithRA = new DatalogRule();

		while(it1.hasNext()) {

			IDatalogRule dr = it1.next();
			if(dr.getHead().getPredicate().stampaSQL().equals(ra.stampaSQL())) {
				drWithRA = dr;
			}
		}

		return drWithRA;

	}


}
