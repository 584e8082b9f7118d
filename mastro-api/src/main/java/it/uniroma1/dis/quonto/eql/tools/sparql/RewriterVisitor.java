/*
 * Translates a Jena SPARQL algebra tree into SQL text where each basic graph pattern is a view V1,
 * V2, and so on, numbered by the bgpIndex counter. Visit methods return a WHERE-style body and
 * fill shared collections: BGP texts, per-BGP variable lists and clause strings. closeUp then adds
 * the head and trailing clauses and hands everything to XMLEQLCreator. Nested operands and EXISTS
 * subqueries get a fresh visitor that continues the counter, shares the filter, shared-variable
 * and depth maps, and has its results copied back. varOwners ties each variable to the first BGP
 * that mentions it, and later BGPs join on that BGP's view.
 */
package it.uniroma1.dis.quonto.eql.tools.sparql;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;

import org.apache.jena.graph.Node;
import org.apache.jena.graph.Triple;
import org.apache.jena.query.Query;
import org.apache.jena.query.SortCondition;
import org.apache.jena.sparql.algebra.Op;
import org.apache.jena.sparql.algebra.OpAsQuery;
import org.apache.jena.sparql.algebra.OpVars;
import org.apache.jena.sparql.algebra.op.OpBGP;
import org.apache.jena.sparql.algebra.op.OpDistinct;
import org.apache.jena.sparql.algebra.op.OpExtend;
import org.apache.jena.sparql.algebra.op.OpFilter;
import org.apache.jena.sparql.algebra.op.OpGroup;
import org.apache.jena.sparql.algebra.op.OpJoin;
import org.apache.jena.sparql.algebra.op.OpLeftJoin;
import org.apache.jena.sparql.algebra.op.OpMinus;
import org.apache.jena.sparql.algebra.op.OpOrder;
import org.apache.jena.sparql.algebra.op.OpProject;
import org.apache.jena.sparql.algebra.op.OpSlice;
import org.apache.jena.sparql.algebra.op.OpUnion;
import org.apache.jena.sparql.core.Var;
import org.apache.jena.sparql.expr.E_Add;
import org.apache.jena.sparql.expr.E_Divide;
import org.apache.jena.sparql.expr.E_Equals;
import org.apache.jena.sparql.expr.E_Exists;
import org.apache.jena.sparql.expr.E_GreaterThan;
import org.apache.jena.sparql.expr.E_GreaterThanOrEqual;
import org.apache.jena.sparql.expr.E_LessThan;
import org.apache.jena.sparql.expr.E_LessThanOrEqual;
import org.apache.jena.sparql.expr.E_LogicalAnd;
import org.apache.jena.sparql.expr.E_LogicalOr;
import org.apache.jena.sparql.expr.E_Multiply;
import org.apache.jena.sparql.expr.E_NotEquals;
import org.apache.jena.sparql.expr.E_NotExists;
import org.apache.jena.sparql.expr.E_NotOneOf;
import org.apache.jena.sparql.expr.E_OneOf;
import org.apache.jena.sparql.expr.E_Subtract;
import org.apache.jena.sparql.expr.Expr;
import org.apache.jena.sparql.expr.ExprAggregator;
import org.apache.jena.sparql.expr.ExprFunction2;
import org.apache.jena.sparql.expr.ExprFunctionN;
import org.apache.jena.sparql.expr.ExprFunctionOp;
import org.apache.jena.sparql.expr.ExprList;
import org.apache.jena.sparql.expr.aggregate.AggGroupConcat;
import org.apache.jena.sparql.expr.aggregate.AggSample;
import org.apache.jena.sparql.expr.aggregate.Aggregator;

public class RewriterVisitor extends RewriterVisitorBase {
	
	
	public RewriterVisitor(Op opStart, Map<String, String> pm, String filename) throws Exception {
		super(opStart, pm,filename);
	}
	
	public RewriterVisitor(Op opStart, Map<String, String> pm, int begin, String filename) throws Exception {
		super(opStart, pm,begin,filename);
	} 
	
	
	/**
	 * Builds a nested visitor for an operand or subquery with no file name. The maps are stored by
	 * reference, so entries it adds are seen by the caller; each caller chooses whether to pass
	 * its own varOwners or a copy.
	 */
	public RewriterVisitor(Op opStart, Map<String, String> pm, int begin, HashMap<Var, Integer> currentOwnership,
			HashMap<Integer, Set<Var>> currentFilterVars, HashSet<Var> sureSharedVars,boolean isMinus,boolean isJoin,
			int depth, HashMap<Integer, Integer> ownerDepth) throws Exception {
		super(opStart, pm, begin,null);

		this.varOwners = currentOwnership;
		this.filterVars = currentFilterVars;
		this.isMinus=isMinus;
		this.isJoin=isJoin;
		this.sureSharedVars = sureSharedVars;
		this.depth = depth;
		this.ownerDepth = ownerDepth;
	}
	
	
	/**
	 * Records the projected variables in selectVars before visiting the body; the cast requires
	 * getVars to return an ArrayList. closeUp lists selectVars in the head when an enclosing
	 * DISTINCT or LIMIT set hasSelect, and always for a nested visitor.
	 */
	@Override
	public String visit(OpProject select) throws Exception{		
		
		
		selectVars = (ArrayList<Var>)select.getVars();
		Op child = select.getSubOp();
		String res = visit(child);
		
		return res;
	}
	
	
	/**
	 * A filter directly over a group or extend becomes HAVING; any other filter yields the child's
	 * body followed by its expressions joined with AND.
	 */
	@Override
	public String visit(OpFilter filter) throws Exception{		
		
		
		Op  child = filter.getSubOp();
		
		String exp_res = "";
		
		ExprList expChild = filter.getExprs();
		
		
		if(child instanceof OpGroup ||child instanceof OpExtend )
		{
			
			havingString="HAVING ";
			
			// The child is visited first so that groupExtend holds the aggregators before the
			// substitution below.
			String res = visit(child);		
			
		
			// Only the first expression is rendered. Allocated variables standing for aggregates
			// are swapped for the aggregator text, so an alias bound to a sum becomes the sum
			// expression itself.
			String resVisit = visit(expChild.get(0));		
			
			
			for (Var var : groupExtend.keySet()) {
				
				if(!var.isAllocVar())
					continue;
			resVisit = resVisit.replace(var.toString(), groupExtend.get(var).toString());}
				
						
			// The trailing comma is cut by closeUp after the HAVING text is appended.
			havingString+=resVisit+",";

			// Variables in the HAVING expression are registered under their owning BGP so that
			// addFilterVars exposes them as columns.
			Set<Var> varHaving = expChild.get(0).getVarsMentioned();
			for (Var var : varHaving) {
				if(varOwners.containsKey(var))
				{
					int owner = varOwners.get(var);
					if(filterVars.get(owner)==null) {
						filterVars.put(owner, new HashSet<Var>());
					}
					filterVars.get(owner).add(var);
				}

			}
			
			return res;
		}
		
			String bgp_res = visit(child);
			
			
			// bgpIndex-1 is the zero-based index of the last BGP the child visit produced.
			int savedDepth = bgpIndex-1;
		
			for(Expr expr:expChild)
			{
				
				// Expressions for which TransformerRemoveExists returns null are skipped. For the
				// rest, every mentioned variable must already have an owner, or setOwnerFromFilter
				// throws.
				Expr expTransformed = TransformerRemoveExists.transform(expr);
				if(expTransformed==null)
					continue;
			Set<Var> bgpVars = expTransformed.getVarsMentioned();		
			setOwnerFromFilter(savedDepth, bgpVars);
			
			}
			
			
			for(Expr expr:expChild) {
				
				// Drops owners recorded deeper than the current depth, such as BGPs of a subquery
				// rendered by an earlier expression, so their variables are not treated as owned
				// here.
				deleteOnwershipGreatherThan(depth);
				exp_res+=visit(expr)+" AND ";}
		
		
		
		// Drops the final "AND " (four characters) and leaves a trailing space: "a AND b AND "
		// becomes "a AND b ".
		exp_res = exp_res.substring(0, exp_res.length()-4);
		
		return bgp_res+" AND \n"+getTabs(depth+2)+exp_res;
	}


	


	/**
	 * Removes from varOwners and sureSharedVars every variable whose owning BGP was recorded at a
	 * depth above the given one. Iterating over an array copy of the keys lets entries be removed
	 * inside the loop without a ConcurrentModificationException.
	 */
	private void deleteOnwershipGreatherThan(int depth) {
		
		
		 System.out.println(varOwners);
		System.out.println(ownerDepth);
		for (Object key : varOwners.keySet().toArray()) {
			if(ownerDepth.get(varOwners.get(key)) > depth) {
				
				varOwners.remove(key);
				sureSharedVars.remove(key);
			}
		}
	
	}
	

	/**
	 * The right operand is rendered by a nested visitor with isMinus set, sharing the current
	 * varOwners rather than a copy, and appended as AND NOT EXISTS. Unlike the join forms, the
	 * left body is kept whole.
	 */
	@Override
	public String visit(OpMinus minus) throws Exception{	
		
		
		Op l_child = minus.getLeft();
		
		Op r_child = minus.getRight();
		
		String l_res = visit(l_child);
		
		
		RewriterVisitorBase rr=new RewriterVisitor(r_child,pm,bgpIndex
				,varOwners,filterVars,sureSharedVars,true,false,depth,ownerDepth);

		String r_res = rr.startVisit(r_child);
		
		
		bgpIndex = rr.bgpIndex;
		bgps.addAll(rr.bgps);
		vars.addAll(rr.vars);
		
		
		InsideSurevars.addAll(rr.InsideSurevars);
		
		return l_res+" AND NOT EXISTS"+" ("+r_res+")";
	}
	

	
	/**
	 * The owner map is copied before the left side is visited. The right visitor therefore sees
	 * only owners known before the join, and its own BGPs claim the variables the left side
	 * introduced; NATURAL JOIN then links the two sides on those variables.
	 */
	@Override
	public String visit(OpJoin join) throws Exception{		
		
		
		Op l_child = join.getLeft();
		Op r_child = join.getRight();
		
		HashMap<Var, Integer> oldVarOwners = (HashMap<Var, Integer>)varOwners.clone();
		
		
		String res = visit(l_child);
		
		RewriterVisitorBase rr=new RewriterVisitor(r_child,pm,bgpIndex,
				oldVarOwners,filterVars,sureSharedVars,isMinus,true,depth,ownerDepth); //Set isjoin to true
		
		rr.isJoin = true;
		
		String r_res = rr.startVisit(r_child);
		
		
		bgpIndex = rr.bgpIndex;
		bgps.addAll(rr.bgps);
		vars.addAll(rr.vars);
		// Variables in the first list that the right side also outputs in its finalSelect go to
		// joinVars; addJoinVars later adds them to the first column list.
		List<Var> joinList = (List<Var>) vars.get(0).clone();
		
		joinList.retainAll(rr.finalSelect);
		joinVars.addAll(joinList);
		
		InsideSurevars.addAll(rr.InsideSurevars);
		//join only the variables there are in common between the two queries
		res =res.substring(0,res.length()-10);
		
		// The left body loses its last ten characters, the length of "WHERE 1=1 ", so it must end
		// with that text, as a BGP without correlations or an earlier join does. With bgpIndex 3,
		// "V1 WHERE 1=1 " becomes "V1  NATURAL JOIN (...) AS J3 WHERE 1=1 ".
		return  res+" NATURAL JOIN ("+r_res+") AS J"+bgpIndex+" WHERE 1=1 ";
	}
	
	/**
	 * Same steps as the join visit, but it emits NATURAL LEFT OUTER JOIN; the ten-character trim
	 * of the left body applies here too.
	 */
	@Override
	public String visit(OpLeftJoin optional) throws Exception{		
		
		Op l_child = optional.getLeft();
		Op r_child = optional.getRight();
		
		HashMap<Var, Integer> oldVarOwners = (HashMap<Var, Integer>)varOwners.clone();
		
		
		String res = visit(l_child);
		
		RewriterVisitorBase rr=new RewriterVisitor(r_child,pm,bgpIndex,
				oldVarOwners,filterVars,sureSharedVars,isMinus,true,depth,ownerDepth);
		
		rr.isJoin=true;
		
		String r_res = rr.startVisit(r_child);
		
		
		bgpIndex = rr.bgpIndex;
		bgps.addAll(rr.bgps);
		vars.addAll(rr.vars);
		List<Var> joinList = (List<Var>) vars.get(0).clone();
		
		joinList.retainAll(rr.finalSelect);
		joinVars.addAll(joinList);
		
		InsideSurevars.addAll(rr.InsideSurevars);
		//join only the variables there are in common between the two queries
		res =res.substring(0,res.length()-10);
		
		return  res+" NATURAL LEFT OUTER JOIN ("+r_res+") AS J"+bgpIndex+" WHERE 1=1 ";
	}
	
	
	/**
	 * Same steps as the join visit, but the right side is appended with UNION ALL and aliased U
	 * followed by the counter.
	 */
	@Override
	public String visit(OpUnion union) throws Exception{
		
			
			
			Op l_child = union.getLeft();
			Op r_child = union.getRight();
			
			HashMap<Var, Integer> oldVarOwners = (HashMap<Var, Integer>)varOwners.clone();
			
			
			String res = visit(l_child);
			
			RewriterVisitorBase rr=new RewriterVisitor(r_child,pm,bgpIndex,
					oldVarOwners,filterVars,sureSharedVars,isMinus,true,depth,ownerDepth);
			
			rr.isJoin=true;
			
			String r_res = rr.startVisit(r_child);
			
			
			bgpIndex = rr.bgpIndex;
			bgps.addAll(rr.bgps);
			vars.addAll(rr.vars);
			List<Var> joinList = (List<Var>) vars.get(0).clone();
			
			joinList.retainAll(rr.finalSelect);
			joinVars.addAll(joinList);
			
			InsideSurevars.addAll(rr.InsideSurevars);
			//join only the variables there are in common between the two queries
			res =res.substring(0,res.length()-10);
			
			return  res+" UNION ALL ("+r_res+") AS U"+bgpIndex+" WHERE 1=1 ";
	}
	
	
		
	/**
	 * Each BGP takes the next view number and one more level of depth. Its text and variables are
	 * stored at the new index, and it claims any variable that has no owner yet.
	 */
	@Override
	public String visit(OpBGP bgp) throws Exception{
		String finalSelect ="";
		
		bgpIndex++;
		depth++;
		String bgpAsString = bgpToString(bgp);
		bgps.add(bgpAsString);
		
		addVarsFromBGP(bgp);

		setVarOwners(bgp);

		String stringForExists = "WHERE 1=1 AND";

		
		// Each variable owned by an earlier BGP gets an equality between the owner's view and this
		// view and is marked as shared. Owner index k maps to view V(k+1), or to Jk when
		// joinIndexes holds k. In a minus operand with a projection, variables outside selectVars
		// are not correlated.
		for (Object var : OpVars.mentionedVars(bgp).toArray()) {
			
			if(isMinus &&(!selectVars.isEmpty()) && !selectVars.contains(var)) {	
				continue;}
			
		
			int owner = varOwners.get(var);
				if(owner==bgpIndex-1)continue;
				sureSharedVars.add((Var)var);
				String VorJ="V"+(owner+1);
				if(joinIndexes.contains(owner)) 
					VorJ="J"+owner;
				
				stringForExists+=" "+VorJ+"."+((Var)var).getVarName()+" = " +"V"+bgpIndex+"."+((Var)var).getVarName()+" AND";
			
		}
		
		// Strips the trailing "AND". With no correlations this leaves "WHERE 1=1 "; with ?x owned
		// by index 0 at bgpIndex 2, the result is "V2 WHERE 1=1 AND V1.x = V2.x ".
		stringForExists = stringForExists.substring(0, stringForExists.length()-3);
		
		String altQuery = "V"+bgpIndex+" "+stringForExists;
		
		return altQuery;
	}
	
	
	/**
	 * Extended variables leave selectVars because they are computed values. The BIND text is added
	 * to extendStrings only after the child visit, so nested extends come first. Input variables
	 * go to extendVars and aliases to extendAlias, which addOrderVars accepts as ownerless.
	 */
	@Override
	public String visit(OpExtend extend) throws Exception{		
		
		Op child = extend.getSubOp();
		selectVars.removeAll (extend.getVarExprList().getVars());
		
		String extString = getExtendAsString(extend);
		
		for (Map.Entry<Var, Expr> entry : extend.getVarExprList().getExprs().entrySet()) {
			extendVars.addAll(entry.getValue().getVarsMentioned());
			extendAlias.add(entry.getKey());
		}
		
		String res = visit(child);
		
		extendStrings.addLast(extString);
		
		return res;
	}
	
	/**
	 * Rejects GROUP_CONCAT and SAMPLE aggregates. Each aggregate's variable is mapped to its
	 * aggregator in groupExtend, which HAVING, ORDER BY and addExtendVariables use to replace the
	 * variable with the aggregate text; group keys go to GroupVars.
	 */
	@Override
	public String visit(OpGroup group) throws Exception{		
		
				
		
		List<ExprAggregator> al =  group.getAggregators();
		
		for (ExprAggregator exprAggregator : al) {
			
			Aggregator agg = exprAggregator.getAggregator();
			Var aggVar = exprAggregator.getAggVar().asVar();
			if(agg instanceof AggGroupConcat || agg instanceof AggSample) {
				throw new Exception("Operator " + agg +" not supported in SQL");
			}
			groupExtend.put(aggVar, agg);
		}
		
					
		GroupVars.addAll(group.getGroupVars().getVars());
		
		return visit(group.getSubOp());
	}
	
	/**
	 * The child is visited first so that groupExtend is filled. An aggregate variable in a sort
	 * key is replaced by the aggregate text and, in orderVars, by the variables that aggregate
	 * reads; the last comma is then cut.
	 */
	@Override
	public String visit(OpOrder order) throws Exception{		
		
				
		
		Op child = order.getSubOp();
		String res = visit(child);
		
		
		
		orderString = "ORDER BY ";
		
		for (SortCondition sc : order.getConditions()) {
			Set<Var> gv = sc.getExpression().getVarsMentioned();
			orderVars.addAll (gv);
			
			orderString += visit(sc.getExpression())+" "+getOrderDirection(sc.direction)+",";
			
			for (Var var :gv ) {
				if(groupExtend.containsKey(var) ) {
					if(!var.isAllocVar())
						continue;
					orderVars.addAll(groupExtend.get(var).getExprList().getVarsMentioned());
					orderVars.remove(var);
					orderString = orderString.replace(var.toString(), groupExtend.get(var).toString());
				}
			}	
		}
		
		orderString = orderString.substring(0, orderString.length()-1);
		return res;
	}
	
	
	
	/**
	 * Only the length is emitted, as LIMIT. A project directly below sets hasSelect so that
	 * closeUp lists selectVars in the head.
	 */
	@Override
	public String visit(OpSlice limit) throws Exception{		
		
		Op child = limit.getSubOp();
		
		if(child instanceof OpProject)
			hasSelect = true;
		
		limitString +="LIMIT "+limit.getLength();
		
		return visit(child);
	}
	
	/**
	 * Marks DISTINCT for the head; as with a slice, a project directly below sets hasSelect.
	 */
	@Override
	public String visit(OpDistinct distinct) throws Exception{		
		
				
		Op child = distinct.getSubOp();
		
		if(child instanceof OpProject)
			hasSelect = true;
		
		hasDistinct = true;
		
		
		return visit(child);
	}
	
	
	/**
	 * The pattern is rendered by a nested visitor sharing the current varOwners, so its BGPs
	 * correlate with outer views. Afterwards, owners deeper than this visitor are dropped so that
	 * the subquery's own variables do not stay owned.
	 */
	@Override
	public String visit(ExprFunctionOp expr) throws Exception{
				
		String type = getExpType(expr);
		
		
		RewriterVisitorBase  rr= new RewriterVisitor(expr.getGraphPattern(),pm,bgpIndex,
				varOwners,filterVars,sureSharedVars,isMinus,false,depth,ownerDepth);
		
		String res = rr.startVisit(expr.getGraphPattern());
		
		bgps.addAll(rr.bgps);
		vars.addAll(rr.vars);
		
		InsideSurevars.addAll(rr.InsideSurevars);
		bgpIndex = rr.bgpIndex;
		deleteOnwershipGreatherThan(depth);
		
		
		return  type+" ( "+res+")";
	}
	
	/**
	 * Renders the operator infix inside parentheses, as "( L > R )"; operators missing from
	 * getBinaryType throw.
	 */
	@Override
	public String visit(ExprFunction2 expr) throws Exception{
		
		String type = getBinaryType(expr);	
		
		
		
		Expr l_child = expr.getArg1();
		Expr r_child = expr.getArg2();
		
		
		return "( "+ visit(l_child)+" "+ type+" "+visit(r_child) + " )";
	}

	
	/**
	 * Handles IN and NOT IN: argument 1 is the tested value and the rest form the list. A variable
	 * in position 1 is written bare, constants always go to the list, and other expressions are
	 * visited. ?x IN (?y, ?z) becomes "x IN(y, z)". An empty list makes the trimming substring
	 * throw.
	 */
	@Override
	public String visit(ExprFunctionN expr) throws Exception{
		
		if(expr instanceof E_NotOneOf ||expr instanceof E_OneOf ) {
			String type = getExpType(expr);

			String finalListOfConstant="";
			String finalListOfVariables = "";

			expr.getVarsMentioned();

			for (int i=1; i<= expr.getArgs().size();i++  ) {
				
				Expr expArg = expr.getArg(i);

				if(expArg.isConstant()) {
					finalListOfConstant+=expArg.getConstant().asQuotedString()+", ";
					continue;
				}

				if(expArg.isVariable()) {
					if(i==1)
						finalListOfVariables +=expArg.getVarName();
					else
						finalListOfConstant += expArg.getVarName()+", ";
					continue;
				}
				
				if(i==1) {
					finalListOfVariables +=visit(expArg);
				}
					
				else {
					finalListOfConstant += visit(expArg)+", ";
				}
			}


			finalListOfConstant = finalListOfConstant.substring(0, finalListOfConstant.length()-2);
			
			finalListOfVariables = finalListOfVariables.replace("?", "");


			return  finalListOfVariables+" "+type+"("+finalListOfConstant+")";}
		
		// Only IN and NOT IN are rendered; every other n-ary function is not supported.
		throw new Exception("Not Implemented !");

	}

	
	
	//UTILS
	
	private String getBinaryType(ExprFunction2 expr) throws Exception {

		// Maps each supported Jena binary expression class to its SQL operator: not-equals becomes
		// <>, and logical and/or are written in lowercase.
		if(expr instanceof E_Add)
			return "+";
		if(expr instanceof E_Subtract)
			return "-";
		if(expr instanceof E_Multiply)
			return "*";
		if(expr instanceof E_Divide)
			return "/";
		if(expr instanceof E_Equals)
			return "=";
		if(expr instanceof E_NotEquals)
			return "<>";
		if(expr instanceof E_LessThan)
			return "<";
		if(expr instanceof E_LessThanOrEqual)
			return "<=";
		if(expr instanceof E_GreaterThan)
			return 	">";
		if(expr instanceof E_GreaterThanOrEqual)
			return 	">=";
		if(expr instanceof E_LogicalAnd)
			return "and";
		if(expr instanceof E_LogicalOr)
			return "or";
		throw new Exception("Binary operator not supported");
	}

	/**
	 * -2, and any direction other than ascending or descending, yields an empty string, leaving
	 * the SQL default order.
	 */
	private String getOrderDirection(int direction) {
		if(direction==-2)
			return "";
		if(direction==Query.ORDER_ASCENDING)
			return "ASC";
		if(direction==Query.ORDER_DESCENDING)
			return "DESC";
		return "";
	}


	/**
	 * Returns the keyword for EXISTS, NOT EXISTS, IN and NOT IN; any other expression throws.
	 */
	private String getExpType(Expr exp) throws Exception {
		if (exp instanceof E_Exists)
			return "EXISTS";
		if (exp instanceof E_NotExists)
			return "NOT EXISTS";
		if (exp instanceof E_NotOneOf)
			return "NOT IN";
		if (exp instanceof E_OneOf)
			return "IN";
		throw new Exception("Expression not allowed");
	}

	/**
	 * Appends one list per BGP, so vars holds the BGPs' variables in visiting order.
	 */
	private void addVarsFromBGP(OpBGP bgp) {
		Object [] v = OpVars.mentionedVars(bgp).toArray();
		ArrayList<Var> al = new ArrayList<>();
		for (Object var : v) {
			al.add((Var)var);
		}
		
		vars.add(al);
		
	}

	/**
	 * With no projection the head is "SELECT *". Otherwise finalSelect variables and then extend
	 * expressions are listed and the final ", " is cut: [?a] plus "expr AS ?c" gives "SELECT ?a,
	 * expr AS ?c".
	 */
	private String substituteBGPQueries(boolean hasSelect) {
		
		String dist ="";
		if(hasDistinct)
			dist+=" DISTINCT ";
		if(!hasSelect)
			return "SELECT "+dist+" *";

		
		String head = "SELECT "+dist;
		for (Var var : finalSelect) 
			head += var.toString()+", ";
		
		
		for (String string : extendStrings) {
			
			head+=string+", ";
		}
		
		head = head.substring(0, head.length()-2);
		return head;
	}
	
	/**
	 * Prunes every BGP's list to the variables marked shared when a later BGP correlated with
	 * them.
	 */
	private void removeNonNeededVariables() {
		for (ArrayList<Var> vl : vars) {
			vl.retainAll(sureSharedVars);
		}
	}

	//transform the extend into a string
	private String getExtendAsString(OpExtend extend) {	
		// Turns the extend back into query text and keeps the first line containing BIND, without
		// the keyword and its outer parentheses, so BIND(expr AS ?c) becomes expr AS ?c.
		Query q = OpAsQuery.asQuery(extend);
		String line = "";

		Scanner scanner = new Scanner(q.toString());
		while (scanner.hasNextLine()) {
			line = scanner.nextLine();
			if(line.contains("BIND")) {
				line = line.trim().replace("BIND", "");
				break;
			}
		}
		scanner.close();
		
		return line.substring(1, line.length()-1);
	}



	/**
	 * Writes each triple as "subject predicate object." on its own line. Literals get "^^" and
	 * their datatype URI, blank-node variables have "??" replaced by "_:b", and the two tabs after
	 * the last triple are cut.
	 */
	private String bgpToString(OpBGP bgp) {
		
		
		String tabs = getTabs(depth+2);
		String finalBGP = "\t"+tabs;
		List<Triple> tl = bgp.getPattern().getList();

		for (Triple t : tl) {
			Node subject = t.getSubject();
			Node predicate = t.getPredicate();
			Node object = t.getObject();

			String sub_string = subject.toString();
			String pred_string = predicate.toString();
			String obj_string = object.toString();

			if(subject.isLiteral())
				sub_string+="^^"+subject.getLiteralDatatype().getURI();
			else if (subject.isVariable()&& ((Var)subject).isBlankNodeVar()) 		            
		
				sub_string = sub_string.replace("??", "_:b");
    
			if(object.isLiteral())
				obj_string+="^^"+object.getLiteralDatatype().getURI();
			else if (object.isVariable()&&( (Var)object).isBlankNodeVar()) 		            
	
				obj_string = obj_string.replace("??", "_:b");
    
			finalBGP += sub_string + " " + pred_string + " " +obj_string+ ".\n"+"\t\t"+tabs;
		}

		finalBGP = finalBGP.substring(0,finalBGP.length()-2);

		// Each namespace value in pm is abbreviated to its key followed by a colon.
		Set<String> pmSet = pm.keySet();

		for (String key : pmSet) {

			finalBGP =  finalBGP.replace(pm.get(key), key+":");
		}

		return finalBGP;
	}
	
	
	/**
	 * A variable's owner is the zero-based index of the first BGP that mentions it; ownerDepth
	 * stores that BGP's depth for deleteOnwershipGreatherThan.
	 */
	private void setVarOwners(OpBGP bgp) {
		Object [] v = OpVars.mentionedVars(bgp).toArray();
		for (Object var : v) 
			if(!varOwners.containsKey(var))
			{
				ownerDepth.put((bgpIndex-1), depth);
				varOwners.put((Var)var, bgpIndex-1);
			}
		
	
	}
	
	
	/**
	 * Records each filter variable under its owning BGP; a variable with no owner throws, since no
	 * view could supply it.
	 */
	private void setOwnerFromFilter(int index, Set<Var> vars) throws Exception {
		for (Var var : vars) {
			
			if(!varOwners.containsKey(var)) {
				throw new Exception("Would produce an SQL ERROR - "+var+" has no owner");
			}
			int owner=varOwners.get(var);
			if(filterVars.get(owner)==null)
				filterVars.put(owner, new HashSet<Var>());
			filterVars.get(owner).add(var);
		}
		
	
	}
	
	
	/**
	 * An owned projected variable from another BGP, not already in the first list, is added to its
	 * owner's list; any other owned one goes to extendVars.
	 */
	private void setOwnerFromExtend( ArrayList<Var> selectVars) throws Exception {
		for (Var var : selectVars) {
			if(varOwners.containsKey(var) ) {
				int owner = varOwners.get(var);
				if(owner!=initIndex && !vars.get(0).contains(var)  )
					vars.get(owner).add(var);
				else 
					extendVars.add(var);
			}
			
			
		}
		
	
	}
	
		
	/**
	 * For each aggregate, its alias in extendVars is replaced by the variables it reads, and its
	 * text replaces the alias in every extend string. An aggregate without an expression list
	 * throws. Afterwards, extend inputs owned by this visitor's first BGP join the first column
	 * list.
	 */
	private void addExtendVariables() throws Exception {
		
		
		
		if(!groupExtend.isEmpty()) {
			
			
			
			for (Map.Entry<Var, Aggregator> entry : groupExtend.entrySet()) {
				Set<Var> me = new HashSet<Var>();
				
				if(entry.getValue().getExprList()==null)
					throw new Exception("Please, do not use * in your aggregator for now...");
				me = entry.getValue().getExprList().getVarsMentioned();
				
				extendVars.remove(entry.getKey());
				
				extendVars.addAll(me);
				
				// Removing and re-adding at index i keeps the list order.
				for (int i=0;i<extendStrings.size();i++) {
					
					String newS = extendStrings.get(i).replace(entry.getKey().toString(), entry.getValue().toString());
					
					extendStrings.remove(i);
					
					extendStrings.add(i, newS);
				}	
			}		
		}
		
	
		for (Var v : extendVars) {
			if(varOwners.containsKey(v) && varOwners.get(v)==initIndex )
				vars.get(0).add(v);
		}
		
	}
	
	
	private void addFilterVars() {
		
		
		//I've added a filter in a for a nested subquery
		//These are correlated filter = I have to add variables
		//of nested base sql query
		if(initIndex>=1) {
			if(filterVars.containsKey(initIndex))
				vars.get(0).addAll(filterVars.get(initIndex));
			return;
		}
		// In the outer visitor, each BGP's list gains its filter variables, skipping duplicates.
		for(int i=0;i<vars.size();i++) { 
			if(filterVars.containsKey(i)) {	

				for (Var filterVar : filterVars.get(i)) {
					
					if(!vars.get(i).contains(filterVar))
						vars.get(i).add(filterVar);
				}
			}
		}
		
		
	}
	
	

	/**
	 * Builds a tab string but returns the empty string, so callers get no indentation at any
	 * depth.
	 */
	private String getTabs(int depth) {
		String tabs = "";
		
		for (int i=0;i<depth;i++) 
			tabs+="\t";
		
		return "";
	}
	
	
	/**
	 * Chooses the head variables and decides which columns each BGP list exposes. It then
	 * assembles SELECT ... FROM body with GROUP BY, HAVING, ORDER BY and LIMIT, and writes the
	 * result through XMLEQLCreator.
	 */
	@Override
	protected void closeUp() throws Exception  {

		// The head is selectVars when a projection was seen; otherwise the outer visitor uses its
		// first BGP's variables and a nested visitor uses selectVars.
		if(hasSelect)
			finalSelect = selectVars;
		else {
			finalSelect = (ArrayList<Var>) vars.get(0).clone();
			if(initIndex>=1)
				finalSelect = selectVars;
		}
		
		
		// Snapshot of the first list before pruning, restored below if the list ends up empty.
		ArrayList<Var> olgBGP = (ArrayList<Var>) vars.get(0).clone();
		
		//remove non-shared variables to perform left join more efficiently.
		removeNonNeededVariables();

		// The steps below add the columns that the head, extends, filters, grouping, ordering and
		// joins need; addGroupVars and addOrderVars throw for unowned variables or variables of a
		// nested query.
		if(hasSelect)
			setOwnerFromExtend(selectVars); 
		else 
			vars.get(0).addAll(finalSelect);
		
		addExtendVariables();
		
		addFilterVars();

		addGroupVars();

		addOrderVars();
		
		addJoinVars();

		//USED ONLY IF ONE SPECIFIES THE VARIABLE NAME
		String newHead = substituteBGPQueries(hasSelect).replace("?","");

		finalResult =	newHead+" FROM  "+finalResult+" ";
		
		if(!GroupVars.isEmpty()) {
			
			finalResult+=" GROUP BY ";
			for (Var var : GroupVars)  
				finalResult +=var.getVarName()+",";
		}

		// Cuts the comma after the GROUP BY list, or, without grouping, the space after the body.
		finalResult = finalResult.substring(0,finalResult.length()-1);
		
	
		finalResult += "\n"+havingString.replace("?","");
		// Cuts the comma ending the HAVING list, or, when havingString is empty, the newline just
		// added.
		finalResult = finalResult.substring(0,finalResult.length()-1);
		
		finalResult +="\n";
	
		finalResult += orderString.replace("?","");
		
		finalResult +="\n"+limitString.replace("?","");
		
		System.out.println("Inside per V"+initIndex+vars.get(0));
		
		if(vars.get(0).isEmpty())
			vars.get(0).addAll(olgBGP);

		// The outer visitor prepends an empty list for its first BGP and merges each
		// InsideSurevars list into the variable list at the same position. A nested visitor
		// instead prepends a copy of its first list for the caller to collect.
		if(initIndex<=0) {
			InsideSurevars.add(0,new ArrayList<>());
			for (int i=0;i<InsideSurevars.size();i++) {
				vars.get(i).addAll(InsideSurevars.get(i));
			}
	
		}
		
		else 
		InsideSurevars.add(0,(ArrayList<Var>) vars.get(0).clone());
				
		 
		ArrayList<Set<Var>> vll = new ArrayList<Set<Var>>();
		for (ArrayList<Var> v : vars) 
			vll.add(new HashSet<Var>(v));

	
		finalResult = replaceQuestioMarks(finalResult);

		XMLEQLCreator xec = new XMLEQLCreator(vll,bgps,finalResult);
		
		System.out.println(vars);
		xec.createXMLfile(filename);


	}
	
	
	/**
	 * Exposes in the first list the variables shared with join right sides, which the natural join
	 * needs.
	 */
	private void addJoinVars() {
		
		vars.get(0).addAll(joinVars);
		
	}
	
	/**
	 * A GROUP BY variable must be owned and must belong to this visitor's first BGP or already be
	 * in its list; otherwise this throws.
	 */
	private void addGroupVars() throws Exception {
		for (Var var : GroupVars) {
			if(!varOwners.containsKey(var))
				throw new Exception("Would produce SQL error - "+var+" has no owner");
			if(varOwners.get(var)!= initIndex && !vars.get(0).contains(var))
				throw new Exception("Cannot group on a nested query variable - "+var);

			vars.get(0).add(var);
		}
		
	}
	
	/**
	 * An owned ORDER BY variable must be this visitor's, an extend input, or already listed. An
	 * unowned one is accepted only as an extend alias.
	 */
	private void addOrderVars() throws Exception {
		for (Var var : orderVars) {
			if(varOwners.containsKey(var)) {
				if(varOwners.get(var)!=initIndex && !extendVars.contains(var) && !vars.get(0).contains(var) )
					throw new Exception("Cannot order on a nested query variable - "+var);
				vars.get(0).add(var);
			}

			else if(!extendAlias.contains(var)) {
				throw new Exception("Would produce SQL error - "+var+" has no owner");
			}
		}
		
	}
	
	
	/**
	 * Replaces each owned variable's "?name" form with its bare name throughout the query.
	 */
	private String replaceQuestioMarks(String query) {
		
		String q = query;
		
		for (Var var : varOwners.keySet()) {
			q = q.replace(var.toString(), var.getVarName());
		}
		
		return q;
	}
	
}
