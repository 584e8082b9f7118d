/*
 * Provides an abstract base for visitors that rewrite a Jena SPARQL algebra tree into a string.
 * startVisit passes the root to the protected dispatcher visit(Op). That dispatcher uses
 * instanceof to pick a typed overload for twelve operator kinds and throws for any other operator.
 * visit(Expr) does the same job for expressions but returns text instead of throwing when nothing
 * matches. Subclass overrides share the protected counters, variable collections and clause
 * strings while one traversal runs, and closeUp can post-process finalResult once the walk ends.
 */
package it.uniroma1.dis.quonto.eql.tools.sparql;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

import org.apache.jena.sparql.algebra.Op;
import org.apache.jena.sparql.algebra.op.OpAssign;
import org.apache.jena.sparql.algebra.op.OpBGP;
import org.apache.jena.sparql.algebra.op.OpConditional;
import org.apache.jena.sparql.algebra.op.OpDatasetNames;
import org.apache.jena.sparql.algebra.op.OpDiff;
import org.apache.jena.sparql.algebra.op.OpDisjunction;
import org.apache.jena.sparql.algebra.op.OpDistinct;
import org.apache.jena.sparql.algebra.op.OpExtend;
import org.apache.jena.sparql.algebra.op.OpFilter;
import org.apache.jena.sparql.algebra.op.OpGraph;
import org.apache.jena.sparql.algebra.op.OpGroup;
import org.apache.jena.sparql.algebra.op.OpJoin;
import org.apache.jena.sparql.algebra.op.OpLabel;
import org.apache.jena.sparql.algebra.op.OpLeftJoin;
import org.apache.jena.sparql.algebra.op.OpList;
import org.apache.jena.sparql.algebra.op.OpMinus;
import org.apache.jena.sparql.algebra.op.OpNull;
import org.apache.jena.sparql.algebra.op.OpOrder;
import org.apache.jena.sparql.algebra.op.OpPath;
import org.apache.jena.sparql.algebra.op.OpProcedure;
import org.apache.jena.sparql.algebra.op.OpProject;
import org.apache.jena.sparql.algebra.op.OpPropFunc;
import org.apache.jena.sparql.algebra.op.OpQuad;
import org.apache.jena.sparql.algebra.op.OpQuadBlock;
import org.apache.jena.sparql.algebra.op.OpQuadPattern;
import org.apache.jena.sparql.algebra.op.OpReduced;
import org.apache.jena.sparql.algebra.op.OpSequence;
import org.apache.jena.sparql.algebra.op.OpService;
import org.apache.jena.sparql.algebra.op.OpSlice;
import org.apache.jena.sparql.algebra.op.OpTable;
import org.apache.jena.sparql.algebra.op.OpTopN;
import org.apache.jena.sparql.algebra.op.OpTriple;
import org.apache.jena.sparql.algebra.op.OpUnion;
import org.apache.jena.sparql.core.Var;
import org.apache.jena.sparql.expr.E_NotOneOf;
import org.apache.jena.sparql.expr.E_OneOf;
import org.apache.jena.sparql.expr.Expr;
import org.apache.jena.sparql.expr.ExprAggregator;
import org.apache.jena.sparql.expr.ExprFunction0;
import org.apache.jena.sparql.expr.ExprFunction1;
import org.apache.jena.sparql.expr.ExprFunction2;
import org.apache.jena.sparql.expr.ExprFunction3;
import org.apache.jena.sparql.expr.ExprFunctionN;
import org.apache.jena.sparql.expr.ExprFunctionOp;
import org.apache.jena.sparql.expr.ExprNone;
import org.apache.jena.sparql.expr.ExprVar;
import org.apache.jena.sparql.expr.NodeValue;
import org.apache.jena.sparql.expr.aggregate.Aggregator;

/**
 * Abstract base for visitors that turn a Jena algebra tree into a string. Every typed visit method
 * throws until a subclass overrides it, so a subclass supports exactly the operators and
 * expressions it overrides.
 */
public abstract class RewriterVisitorBase {

	protected int depth;

	protected int bgpIndex;

	protected int initIndex;

	protected int joinIndex;

	/**
	 * The root passed to the constructor, kept by reference; startVisit walks its own argument, so
	 * the two can differ.
	 */
	protected Op opStart;

	/**
	 * These collections start empty and the base class never fills or clears them. A second
	 * startVisit on the same instance therefore sees whatever the first traversal left in them.
	 */
	protected ArrayList<ArrayList<Var>> InsideSurevars = new ArrayList<ArrayList<Var>>();

	protected ArrayList<ArrayList<Var>> vars = new ArrayList<ArrayList<Var>>();

	protected HashMap<Integer, Set<Var>> filterVars = new HashMap<Integer, Set<Var>>();

    protected HashSet<Var> sureSharedVars = new HashSet<Var>();

	protected ArrayList<Var> selectVars = new ArrayList<Var>();

	protected ArrayList<String> bgps = new ArrayList<String>();

	protected ArrayList<Var> extendVars = new ArrayList<Var>();

	protected LinkedList<String> extendStrings = new LinkedList<String>();
	
	protected HashMap<Var,Integer> varOwners = new HashMap<Var,Integer>();
	
	protected Set<Integer> joinIndexes = new HashSet<Integer>() ;
	
	/**
	 * The map passed to the constructor, stored by reference; the base class does not read it.
	 */
	protected Map<String, String> pm;

	/**
	 * Starts empty and holds the dispatcher's result once startVisit has run.
	 */
	protected String finalResult = "";

	/**
	 * Unlike the collections around it, this has no initializer and stays null until a subclass
	 * assigns it.
	 */
	protected ArrayList<Var> finalSelect;

	protected Set<Var> joinVars = new HashSet<Var>();

	protected HashSet<Var> extendAlias = new HashSet<Var>();

	protected Set<Var> GroupVars = new HashSet<Var>();

	protected Map<Var, Aggregator> groupExtend = new HashMap<Var, Aggregator>();

	/**
	 * These clause strings start as empty strings rather than null, so appending to them with +
	 * never puts the text "null" into the output.
	 */
	protected String havingString = "";

	protected String orderString = "";

	protected Set<Var> orderVars = new HashSet<Var>();

	protected String limitString = "";

	/**
	 * Replaced by the constructor's filename argument, which may itself be null.
	 */
	protected String filename = "";
	
	/**
	 * Stays true unless the constructor finds a root that is not an OpProject.
	 */
	protected boolean hasSelect = true;

	/**
	 * These three flags start false, and neither constructor changes them.
	 */
	protected boolean isMinus = false;

	protected boolean isJoin = false;
	
	protected boolean hasDistinct = false;

	protected HashMap<Integer, Integer> ownerDepth = new HashMap<Integer, Integer>();

	public RewriterVisitorBase(Op opStart, Map<String, String> pm,String filename) throws Exception {
		// The class names are compared against a throwaway OpProject, so hasSelect stays true only
		// when the root is exactly OpProject. Any other root, including a subclass of OpProject,
		// clears it, and a null opStart throws here.
		OpProject x = new OpProject(null,null);
		if(!opStart.getClass().getName().equals(x.getClass().getName()))
			hasSelect=false;
		// The counters start at zero here; the four-argument constructor overwrites three of them
		// after this constructor returns.
		depth = 0;
		bgpIndex = 0;
		this.pm = pm;
		this.opStart = opStart;
		initIndex = 0;
		joinIndex = 0;
		this.filename = filename;
	}

	/**
	 * depth, bgpIndex and initIndex all start at beginIndex instead of 0, while joinIndex still
	 * starts at 0. With beginIndex 3, for example, the first counted values start from 3.
	 */
	public RewriterVisitorBase(Op opStart, Map<String, String> pm, int beginIndex,String filename) throws Exception {
		// Delegating first means the root-type check and the field assignments run before the
		// counters are overwritten with beginIndex.
		this(opStart, pm,filename);
		initIndex = beginIndex;
		depth = beginIndex;
		bgpIndex = beginIndex;
	}

	/**
	 * The root goes through the checked dispatcher, so an unsupported root throws before closeUp
	 * runs. closeUp runs after finalResult is assigned and before it is returned, so an override
	 * can read or replace it.
	 */
	public String startVisit(Op startNode) throws Exception {
		// The startNode argument is dispatched, not the stored opStart field, so whatever the
		// subclass's typed overload returns becomes finalResult.
		finalResult = visit(startNode);
		closeUp();
		return finalResult;
	}

	//Subclasses override the visiting functions they support
	public String visit(OpBGP bgp) throws Exception {
		// Each default implementation throws, so a call reaching an operator the subclass does not
		// override fails loudly instead of producing partial output.
		throw new Exception("Not Implemented !");
	}

	/**
	 * visit(Op) never routes to this overload or to any other overload missing from its list. Only
	 * a direct call with that static type reaches them, and the default still throws.
	 */
	public String visit(OpQuadPattern op) throws Exception {
		throw new Exception("Not Implemented !");
	}

	public String visit(OpQuadBlock op) throws Exception {
		throw new Exception("Not Implemented !");
	}

	public String visit(OpTriple op) throws Exception {
		throw new Exception("Not Implemented !");
	}

	public String visit(OpQuad op) throws Exception {
		throw new Exception("Not Implemented !");
	}

	public String visit(OpPath op) throws Exception {
		throw new Exception("Not Implemented !");
	}

	public String visit(OpTable op) throws Exception {
		throw new Exception("Not Implemented !");
	}

	public String visit(OpNull op) throws Exception {
		throw new Exception("Not Implemented !");
	}

	public String visit(OpFilter op) throws Exception {
		throw new Exception("Not Implemented !");
	}

	public String visit(OpProcedure op) throws Exception {
		throw new Exception("Not Implemented !");
	}

	public String visit(OpPropFunc op) throws Exception {
		throw new Exception("Not Implemented !");
	}

	public String visit(OpGraph op) throws Exception {
		throw new Exception("Not Implemented !");
	}

	public String visit(OpService op) throws Exception {
		throw new Exception("Not Implemented !");
	}

	public String visit(OpDatasetNames op) throws Exception {
		throw new Exception("Not Implemented !");
	}

	public String visit(OpLabel op) throws Exception {
		throw new Exception("Not Implemented !");
	}

	public String visit(OpAssign op) throws Exception {
		throw new Exception("Not Implemented !");
	}

	public String visit(OpExtend op) throws Exception {
		throw new Exception("Not Implemented !");
	}

	public String visit(OpJoin op) throws Exception {
		throw new Exception("Not Implemented !");
	}

	public String visit(OpLeftJoin op) throws Exception {
		throw new Exception("Not Implemented !");
	}

	public String visit(OpUnion op) throws Exception {
		throw new Exception("Not Implemented !");
	}

	public String visit(OpDiff op) throws Exception {
		throw new Exception("Not Implemented !");
	}

	public String visit(OpMinus op) throws Exception {
		throw new Exception("Not Implemented !");
	}

	public String visit(OpConditional op) throws Exception {
		throw new Exception("Not Implemented !");
	}

	public String visit(OpSequence op) throws Exception {
		throw new Exception("Not Implemented !");
	}

	public String visit(OpDisjunction op) throws Exception {
		throw new Exception("Not Implemented !");
	}

	public String visit(OpList op) throws Exception {
		throw new Exception("Not Implemented !");
	}

	public String visit(OpOrder op) throws Exception {
		throw new Exception("Not Implemented !");
	}

	/**
	 * When the root is an OpProject, which is the case where hasSelect stays true, the dispatcher
	 * sends it here first.
	 */
	public String visit(OpProject op) throws Exception {
		throw new Exception("Not Implemented !");
	}

	public String visit(OpReduced op) throws Exception {
		throw new Exception("Not Implemented !");
	}

	public String visit(OpDistinct op) throws Exception {
		throw new Exception("Not Implemented !");
	}

	public String visit(OpSlice op) throws Exception {
		throw new Exception("Not Implemented !");
	}

	public String visit(OpGroup op) throws Exception {
		throw new Exception("Not Implemented !");
	}

	public String visit(OpTopN op) throws Exception {
		throw new Exception("Not Implemented !");
	}

	/**
	 * The expression overloads follow the same throw-by-default rule. visit(Expr) never calls the
	 * ExprNone, ExprVar, NodeValue or ExprFunction0 overloads.
	 */
	public String visit(ExprNone expr) throws Exception {
		throw new Exception("Not Implemented !");
	}

	public String visit(ExprAggregator expr) throws Exception {
		throw new Exception("Not Implemented !");
	}

	public String visit(ExprVar expr) throws Exception {
		throw new Exception("Not Implemented !");
	}

	public String visit(NodeValue expr) throws Exception {
		throw new Exception("Not Implemented !");
	}

	public String visit(ExprFunctionOp expr) throws Exception {
		throw new Exception("Not Implemented !");
	}

	public String visit(ExprFunctionN expr) throws Exception {
		throw new Exception("Not Implemented !");
	}

	public String visit(ExprFunction3 expr) throws Exception {
		throw new Exception("Not Implemented !");
	}

	public String visit(ExprFunction2 expr) throws Exception {
		throw new Exception("Not Implemented !");
	}

	public String visit(ExprFunction1 expr) throws Exception {
		throw new Exception("Not Implemented !");
	}

	public String visit(ExprFunction0 expr) throws Exception {
		throw new Exception("Not Implemented !");
	}
	
	//Call this method in case we can have unsupported operators in start Node
	protected String visit(Op op) throws Exception {
		// Every branch below either assigns res or throws, so the empty initial value is never
		// returned.
		String res = "";
		// Branches are tried in order and the first instanceof match wins. OpDiff, OpSequence,
		// OpConditional, OpTopN, OpReduced, OpTable and the other unlisted operators fall through
		// to the exception, even though typed overloads exist for them.
		if(op instanceof OpBGP)
			res=visit((OpBGP)op);
		else if(op instanceof OpFilter)
			res=visit((OpFilter)op);
		else if(op instanceof OpMinus)
			res=visit((OpMinus)op);
		else if(op instanceof OpProject)
			res=visit((OpProject)op);
		else if(op instanceof OpExtend)
			res=visit((OpExtend)op);
		else if(op instanceof OpJoin)
			res=visit((OpJoin)op);
		else if(op instanceof OpLeftJoin)
			res=visit((OpLeftJoin)op);
		else if(op instanceof OpUnion)
			res=visit((OpUnion)op);
		else if(op instanceof OpGroup)
			res=visit((OpGroup)op);
		else if(op instanceof OpOrder)
			res=visit((OpOrder)op);
		else if(op instanceof OpSlice)
			res=visit((OpSlice)op);
		else if(op instanceof OpDistinct)
			res=visit((OpDistinct)op);
		else throw new Exception("Operator not supported");
		return res;
	}
	
	
	//Override this method if you want to make something after the visiting process
	protected void closeUp() throws Exception {

	}
	
	//Call this method in case we can have unsupported expressions
	protected String visit(Expr exp) throws Exception {
		// If no test below matches, the method returns this empty string instead of throwing. That
		// happens for expressions that are neither functions, aggregators, variables nor
		// constants.
		String res="";
		// Unlike visit(Op), these are separate if statements, not an else-if chain, so every test
		// that matches calls its overload and the last match decides res.
		if(exp instanceof ExprFunctionOp) res=visit((ExprFunctionOp)exp);
		// E_OneOf and E_NotOneOf are N-ary functions, so they are sent to the ExprFunctionN
		// overload here. The check further down excludes them so that overload is not called a
		// second time for the same expression.
		if((exp instanceof E_NotOneOf)||(exp instanceof E_OneOf))
		{
			res=visit((ExprFunctionN)exp);
		}
		if(exp instanceof ExprFunction2)
		{
			res=visit((ExprFunction2)exp);
		}
		if(exp instanceof ExprFunction1) res=visit((ExprFunction1)exp);
		if(exp instanceof ExprFunction3) res=visit((ExprFunction3)exp);
		// For an N-ary expression such as a function call with three arguments, only this branch
		// matches among the function tests. The result therefore comes from a single ExprFunctionN
		// call.
		if((exp instanceof ExprFunctionN)&&!(exp instanceof E_NotOneOf)&&!(exp instanceof E_OneOf))
		{
			res=visit((ExprFunctionN)exp);
		}
		if(exp instanceof ExprAggregator) res=visit((ExprAggregator)exp);
		// The variable and constant tests come last, so they overwrite any earlier result. For ?x
		// the result is simply the expression's toString text.
		if(exp.isVariable())
		{
			res=exp.toString();
		}
		// A constant such as the literal 5 likewise yields its toString form, bypassing the
		// NodeValue overload.
		if(exp.isConstant())
		{
			res=exp.toString();
		}
		return res;
	}
}
