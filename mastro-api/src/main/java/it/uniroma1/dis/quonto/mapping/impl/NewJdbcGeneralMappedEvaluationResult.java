/*
 * Presents a list of unfolder outputs, each holding an SQL string and a result signature, as one
 * forward-only evaluation result over a single JDBC connection. nextRow runs each output's SQL in
 * list order and moves on to the next output when the current result set runs out, skipping
 * outputs that return no rows, so callers see the rows of all outputs as one stream. For the
 * current row, getConstantFromColumn builds a constant from object header signatures, using an IRI
 * template or else a ground term or plain string made from SQL fields. getCurrentImage puts those
 * constants into the body atoms of the output's origin query. isEmpty reads one row ahead, and the
 * next nextRow call returns that stored answer instead of advancing.
 */
package it.uniroma1.dis.quonto.mapping.impl;

import com.quavidor.unfold.model.IRITemplate;
import com.quavidor.unfold.model.IRITemplateManager;
import com.quavidor.unfold.model.IRITemplateManagerException;

import it.uniroma1.dis.mastro.api.exceptions.MastroRuntimeException;
import it.uniroma1.dis.quonto.core.IEvaluationResult;
import it.uniroma1.dis.quonto.core.IHeaderSignature;
import it.uniroma1.dis.quonto.core.IObjectHeaderSignature;
import it.uniroma1.dis.quonto.core.IUnfolderOutput;
import it.uniroma1.dis.quonto.core.IValueHeaderSignature;
import it.uniroma1.dis.quonto.core.datasourcemanager.AbstractDataSourceManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelSQLError;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IAtomicBinarySet;
import it.uniroma1.dis.quonto.core.domain.IAtomicUnarySet;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.impl.BinaryAtom;
import it.uniroma1.dis.quonto.core.domain.impl.Constant;
import it.uniroma1.dis.quonto.core.domain.impl.DepthOneGroundTerm;
import it.uniroma1.dis.quonto.core.domain.impl.UnaryAtom;
import it.uniroma1.dis.quonto.core.domain.impl.ValueConstant;
import it.uniroma1.dis.quonto.core.domain.impl.Variable;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.QuontoSystemErrorException;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The cursor state is numberCurrentOSEvaluated together with resultSet and stmt: the index names
 * the output whose rows are being read, and resultSet and stmt belong to that output and are
 * replaced each time the cursor moves to a later output.
 */
public class NewJdbcGeneralMappedEvaluationResult implements IEvaluationResult {

	private static Logger logger = LoggerFactory.getLogger(NewJdbcGeneralMappedEvaluationResult.class);

	/**
	 * Milliseconds spent inside Statement.executeQuery, summed over every output run so far; the
	 * time of the first ResultSet.next is logged but not added here.
	 */
	private long totalSQLEvaluationTime = 0;

	private IUnionOfConjunctiveQueries expansion;
	private IDomainFactory domainFactory;
	private ResultSet resultSet;
	private Statement stmt;
	private boolean isEmpty;
	/**
	 * Set by isEmpty after it has already moved the cursor, telling the next nextRow call to
	 * return booleanHasResult without advancing.
	 */
	private boolean oneStepAhead; // for the isEmpty
	private boolean isEmptyHasBeenInvoked; // for the isEmpty
	/**
	 * The answer of the last real advance, kept so a peeked result can be handed back once.
	 */
	private boolean booleanHasResult; // for the oneStepAhead
	/**
	 * After construction scrollable is always false, and exactly one of sequential and parallel is
	 * true.
	 */
	private boolean scrollable;
	private boolean sequential;
	private boolean parallel;

	/**
	 * Null only when built by the constructor without outputs, in which case nextRow returns false
	 * at once.
	 */
	private List<? extends IUnfolderOutput> listOutputStructure;
	private Connection connection;
	/**
	 * Index into listOutputStructure of the output being read; -1 means nextRow has not run yet,
	 * and the row accessors throw in that state.
	 */
	private int numberCurrentOSEvaluated;
	private AbstractDataSourceManager manager;

	/**
	 * Checks the mode flags, stores the outputs and takes a connection from the manager; no SQL
	 * runs here, as the first query is sent by the first nextRow call.
	 */
	public NewJdbcGeneralMappedEvaluationResult(IUnionOfConjunctiveQueries u,
			IDomainFactory domainFactory, List<? extends IUnfolderOutput> listOutputS,
			AbstractDataSourceManager manager, boolean scrollable, boolean sequential, boolean parallel) throws DataLevelSQLError {
		// u and listOutputS are dereferenced here for their sizes, so both must be non-null before
		// any other check runs.
		logger.debug(new StringBuilder().append("NewJdbcGeneralMappedEvaluationResult(exp: ").append(u.getConjunctiveQueries().size()).append(", unf: ").append(listOutputS.size()).append(")").toString());
		if (scrollable) {
			throw new UnsupportedOperationException("Constructor exception: this implementation ("+ getClass().getName()+ ") not allows the scrolling; the parameter must be false");
		}
		// With the check below this requires exactly one mode: (parallel, sequential) of (true,
		// true) or (false, false) both throw, leaving only (true, false) and (false, true).
		if (parallel && sequential) {
			throw new UnsupportedOperationException(
					"Constructor exception: the execution can be parallel or sequential, not both or nothing!");
		}
		if ((!parallel) && (!sequential)) {
			throw new UnsupportedOperationException(
					"Constructor exception: the execution can be parallel or sequential, not both or nothing!");
		}

		this.manager = manager;
		this.scrollable = scrollable;
		this.sequential = sequential;
		this.parallel = parallel;
		this.expansion = u;
		this.domainFactory = domainFactory;
		this.listOutputStructure = listOutputS;
		this.numberCurrentOSEvaluated = -1;
		// A ClassNotFoundException from the manager is rethrown as a system error, so a built
		// instance always has the manager's connection.
		try {
			this.connection = this.manager.getConnection();
		} catch (ClassNotFoundException e) {
			throw new QuontoSystemErrorException("\nError obtaining the connection to the dbms", e);
		}
		resultSet = null;
		isEmptyHasBeenInvoked = false;
	}

	/**
	 * Same checks and state as the manager-based constructor, but the connection is supplied by
	 * the caller and manager is left null.
	 */
	public NewJdbcGeneralMappedEvaluationResult(IUnionOfConjunctiveQueries u,
			IDomainFactory domainFactory, List<? extends IUnfolderOutput> listOutputS, Connection conn,
			boolean scrollable, boolean sequential, boolean parallel) throws DataLevelSQLError {
		logger.debug(new StringBuilder().append("NewJdbcGeneralMappedEvaluationResult(exp: ").append(u.getConjunctiveQueries().size()).append(", unf: ").append(listOutputS.size()).append(")").toString());
		if (scrollable) {
			throw new UnsupportedOperationException("Constructor exception: this implementation ("+ getClass().getName()+ ") not allows the scrolling; the parameter must be false");
		}
		if (parallel && sequential) {
			throw new UnsupportedOperationException(
					"Constructor exception: the execution can be parallel or sequential, not both or nothing!");
		}
		if ((!parallel) && (!sequential)) {
			throw new UnsupportedOperationException(
					"Constructor exception: the execution can be parallel or sequential, not both or nothing!");
		}

		this.scrollable = scrollable;
		this.sequential = sequential;
		this.parallel = parallel;
		this.expansion = u;
		this.domainFactory = domainFactory;
		this.listOutputStructure = listOutputS;
		this.numberCurrentOSEvaluated = -1;
		this.connection = conn;
		resultSet = null;
		isEmptyHasBeenInvoked = false;
	}

	/**
	 * Builds an instance with no outputs: listOutputStructure is null, so nextRow always answers
	 * false, and resultSet comes from the manager's empty result set, so close has something to
	 * close.
	 */
	public NewJdbcGeneralMappedEvaluationResult(IUnionOfConjunctiveQueries u,
			IDomainFactory domainFactory, AbstractDataSourceManager manager,
			boolean scrollable, boolean sequential, boolean parallel) throws DataLevelSQLError {

		if (scrollable) {
			throw new UnsupportedOperationException(
					"Constructor exception: this implementation ("
							+ getClass().getName()
							+ ") not allows the scrolling; the parameter must be false");
		}
		if (parallel && sequential) {
			throw new UnsupportedOperationException(
					"Constructor exception: the execution can be parallel or sequential, not both or nothing!");
		}
		if ((!parallel) && (!sequential)) {
			throw new UnsupportedOperationException(
					"Constructor exception: the execution can be parallel or sequential, not both or nothing!");
		}
		this.manager = manager;
		this.scrollable = scrollable;
		this.sequential = sequential;
		this.parallel = parallel;
		this.resultSet = manager.getEmptyResultSet(u);
		this.expansion = u;
		this.domainFactory = domainFactory;
		this.listOutputStructure = null;
		this.numberCurrentOSEvaluated = -1;
		isEmptyHasBeenInvoked = false;
		try {
			this.connection = manager.getConnection();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the origin query of the output whose rows are currently being read, which changes as
	 * nextRow crosses from one output to the next.
	 */
	public IConjunctiveQuery getCurrentOriginQuery() {
		if (numberCurrentOSEvaluated == -1) {
			throw new QuontoSystemErrorException(
					"NewJdbcGeneralMappedEvaluationResult before first element: move it to the next row");
		}
		return listOutputStructure.get(numberCurrentOSEvaluated)
				.getOriginQuery();
	}

	/**
	 * Each head term at 1-based position k maps to the constant in column k when it is a Variable,
	 * or to itself when it is a Constant; body atoms are then rebuilt with those constants.
	 * Example: head (x, y), body A(x), P(x, z) gives x to column 1, y to column 2, z to a fresh
	 * blank b, and the image A(c1), P(c1, b).
	 */
	public List<IAtom> getCurrentImage() throws UnrecognizedTypeException {
		if (numberCurrentOSEvaluated == -1) {
			throw new QuontoSystemErrorException(
					"NewJdbcGeneralMappedEvaluationResult before first element: move it to the next row");
		}
		List<IAtom> image = new LinkedList<IAtom>();

		IConjunctiveQuery cq = listOutputStructure.get(
				numberCurrentOSEvaluated).getOriginQuery();

		if (cq == null) {
			/*
			 * In this case, the output-structure contains only object
			 * skeletons, independent of any original conjunctive query, so
			 * there is no image to build: getConstantFromColumn(i) takes care
			 * of the object skeletons
			 */
			return image;
		}
		Collection<ITerm> ts = cq.getHead();

		Map<ITerm, Constant> m = new HashMap<ITerm, Constant>();
		Map<ITerm, Constant> blanks = new HashMap<>();
		// Starts at 1 because getConstantFromColumn counts columns from 1; it advances for every
		// head term, including terms that are neither Variable nor Constant, so positions stay
		// aligned.
		int count = 1;

		for (ITerm term : ts) {
			if (term instanceof Variable) {
				m.put(term, getConstantFromColumn(count));
			} else if (term instanceof Constant) {
				m.put(term, (Constant) term);
			}
			count++;
		}

		List<IAtom> body = cq.getBody().getConjunctedAtoms();

		// Atoms that are neither UnaryAtom nor BinaryAtom are not added to the image.
		for (IAtom atom : body) {
			if (atom instanceof UnaryAtom) {
				UnaryAtom ua = (UnaryAtom) atom;
				Constant cterm = handleBlankNodes(ua.getTerm(), m, blanks);

				UnaryAtom newAtom = domainFactory
						.getUnaryAtom(
								(IAtomicUnarySet) ua.getAtomicSet(),
								cterm);
				image.add(newAtom);
			}

			if (atom instanceof BinaryAtom) {
				BinaryAtom ba = (BinaryAtom) atom;
				Constant fterm = handleBlankNodes(ba.getFirstTerm(), m, blanks);
				Constant sterm = handleBlankNodes(ba.getSecondTerm(), m, blanks);

				BinaryAtom newAtom = domainFactory
						.getBinaryAtom(
								(IAtomicBinarySet) ba.getAtomicSet(),
								fterm, sterm);
				image.add(newAtom);
			}
		}

		return image;
	}

	/**
	 * Looks a term up first among head constants, then among blanks already made, and only then
	 * makes a fresh blank and records it, so a body-only term appearing in several atoms gets the
	 * same blank within one call. The maps are new on each getCurrentImage call, so blanks are not
	 * shared across rows.
	 */
	private Constant handleBlankNodes(ITerm term, Map<ITerm, Constant> m, Map<ITerm, Constant> blanks) throws UnrecognizedTypeException {
		if (m.containsKey(term)) {
			return m.get(term);
		}

		if (blanks.containsKey(term)) {
			return blanks.get(term);
		}

		Constant fresh = domainFactory.getBlankConstant();
		blanks.put(term, fresh);
		return fresh;
	}

	@Override
	public IUnionOfConjunctiveQueries getExpansion() {
		return expansion;
	}

	/**
	 * it works through the object-skeletons: it is based on the outputStructure
	 * that contain the IRITemplate alias of the object, and the correlation
	 * between a position and its object-skeleton!
	 */

	@Override
	public Constant getConstantFromColumn(int i) {
		// Only valid after nextRow has placed the cursor on a row of some output.
		if (numberCurrentOSEvaluated == -1) {
			throw new QuontoSystemErrorException(
					"NewJdbcGeneralMappedEvaluationResult before first element: move it to the next row");
		}
		String constantValue = "";

		// Valid positions run from 1 to getColumnCount(), the expansion's head size: with 3
		// columns, i of 4 throws here and i of 0 throws just below.
		if (i >= this.getColumnCount() + 1) {
			throw new IndexOutOfBoundsException(
					"getConstantFromColumn method: index is out of bound, no object in position: "
							+ i);
		}
		if (i == 0) {
			throw new IndexOutOfBoundsException(
					"getConstantFromColumn method: index begin from the position 1!");
		}

		IUnfolderOutput currentOutS = listOutputStructure.get(numberCurrentOSEvaluated);

		List<? extends IHeaderSignature> listf = currentOutS.getResultSignature();
		// An empty signature marks an output with no answer variables; every row then yields the
		// constant "TRUE" typed xs:string.
		if (listf.size() == 0) {
			String type = "xs:string";
			try {
				return domainFactory.getConstant("TRUE", type);
			} catch (UnrecognizedTypeException e) {
				throw new RuntimeException("Cannot create constant with type " + type);
			}
		}

		// Signature entries are stored from 0 while columns are numbered from 1, hence i - 1.
		if (listf.get(i - 1) instanceof IObjectHeaderSignature) {

			IObjectHeaderSignature ids = (IObjectHeaderSignature) listf
					.get(i - 1);

			// The function symbol is used as the key for an IRI template; if the manager throws,
			// the code falls back to building a ground term or string from the same fields.
			String funct = ids.getFunctionSymbol();
			IRITemplate template = null;
			boolean templateFound = true;

			try {
				template = IRITemplateManager.getManager().getTemplate(funct);
			} catch (IRITemplateManagerException e1) {
				templateFound = false;
			}

			if (templateFound) {
				// Field positions are 0-based while JDBC columns are 1-based, hence the +1.
				int[] pos = ids.getFieldPositions();
				String[] values = new String[pos.length];
				for (int cont = 0; cont < pos.length; cont++) {
					try {
						values[cont] = resultSet.getString(pos[cont] + 1);
					} catch (SQLException e) {
						throw new QuontoSystemErrorException("\nError reading a field of the current row", e);
					}
				}
				// The field values, read in the order given by the field positions, fill the
				// template.
				constantValue = template.getImage(values);
				// For the "{_}" template mode the filled value is URL-decoded as UTF-8, so for
				// example "a%20b" becomes "a b"; UTF-8 is a charset every Java platform supports.
				if (template.getTemplateMod().equals("{_}"))
					try {
						constantValue = URLDecoder
								.decode(constantValue, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}

			} else {

				// Without a template, a functor other than topd (in any letter case) that has at
				// least one field becomes a DepthOneGroundTerm over the field values; any
				// Throwable while doing so is logged and the string form below is used instead.
				try { // try: if cannot generate the complex constant... consider it as a simple string
					if (!funct.toLowerCase().equals("topd")) {
						if (ids.getFieldPositions().length > 0) {

							List<ValueConstant> listc = new LinkedList<ValueConstant>();

							int[] pos = ids.getFieldPositions();
							for (int cont = 0; cont < pos.length; cont++) {
								try {
									listc.add((ValueConstant) domainFactory
											.getValueConstant(resultSet
													.getString(pos[cont] + 1)));
								} catch (SQLException e) {
									throw new QuontoSystemErrorException("\nError reading a field of the current row", e);
								}
							}
							// skolem function
							DepthOneGroundTerm term = domainFactory
									.getDepthOneGroundTerm(funct, listc);
							return term;
						}
					}
				} catch (Throwable t) {
					logger.warn("Cannot convert object to structured ground term", t);
				}

				// Builds functor(v1,v2,...) from the field values: functor f with fields "a" and
				// "b" gives "f(a,b)", and a functor with no fields gives just "f".
				StringBuilder strb = new StringBuilder("");
				strb.append(funct);
				if (ids.getFieldPositions().length > 0)
					strb.append("(");
				int cont = 0;
				int[] pos = ids.getFieldPositions();
				while (cont < pos.length) {
					try {
						strb.append(resultSet.getString(pos[cont] + 1));
					} catch (SQLException e) {
						throw new QuontoSystemErrorException("\nError reading a field of the current row", e);
					}
					cont++;
					if (cont < pos.length) {
						strb.append(",");
					}
				}
				if (ids.getFieldPositions().length > 0)
					strb.append(")");
				constantValue = strb.toString();
			}

			// strip a "topd(...)" wrapper, keeping only its argument
			String TOPD = "topd(";
			// The match is case-insensitive and spans from the first "topd(" to the last ")":
			// "TOPD(abc)" becomes "abc", while a value holding no ")" after "topd(" is kept
			// unchanged.
			int start = constantValue.toLowerCase().indexOf(TOPD);
			int end = constantValue.toLowerCase().lastIndexOf(")");
			if ((start != -1) && (end != -1) && (start < end)) {
				constantValue = constantValue.substring(start + TOPD.length(),
						end);
			}

			// Both the template path and the string path end here, returning the final text as a
			// value constant.
			return domainFactory.getValueConstant(constantValue);

		} else if (listf.get(i - 1) instanceof IValueHeaderSignature) {
			throw new UnsupportedOperationException(
					"IValueHeaderSignature not supported!");
		} else {
			throw new UnsupportedOperationException(
					"IHeaderSignature type not supported!:"
							+ listf.get(i - 1).getClass());
		}
	}

	/**
	 * Advances to the next row across all outputs, returning false once the last output has no
	 * rows left; SQL errors surface as OntologyAlphabetException.
	 */
	@Override
	public boolean nextRow() throws OntologyAlphabetException {

		// only the sequential execution mode is supported
		if (!sequential)
			throw new UnsupportedOperationException(
					"nextRow() not yet supported in the parallel execution mode by this evaluationresult ("
							+ getClass().getName() + ")");

		if (listOutputStructure == null) {
			// null when built without any output structure (empty result)

			booleanHasResult = false;
			return false;

		}
		// An empty output list has no rows, so false is returned without touching the connection.
		if (listOutputStructure.size() == 0) {
			booleanHasResult = false;
			return false;
		}

		// isEmpty has already moved to the first row, so its stored answer is returned once;
		// clearing the flag makes the following call advance normally.
		if (oneStepAhead) {
			oneStepAhead = false;
			return this.booleanHasResult;
		}

		if (sequential) {

			// First call: starts with output 0 and runs its SQL.
			if (numberCurrentOSEvaluated == -1) { // prima iterazione in cui
												  // nessun elemento è stata mai
												  // valutato!

				numberCurrentOSEvaluated = 0;
				IUnfolderOutput currentOutS = listOutputStructure
						.get(numberCurrentOSEvaluated);
				try {
					logger.debug("Number of current OS: "
							+ (numberCurrentOSEvaluated + 1) + " out of "
							+ listOutputStructure.size());
					String sql = currentOutS.getDataSourceString();
					logger.debug("The query: "+sql);

					// If the connection was closed since construction, a new one is requested from
					// the manager before creating the statement.
					if (connection.isClosed()) {

						try {
							this.connection = manager.getConnection();
						} catch (ClassNotFoundException e) {
							e.printStackTrace();
						} catch (DataLevelSQLError e) {
							e.printStackTrace();
						}

					}

					// One Statement per output; the statement of the previous output is closed
					// before the next one is created, which per JDBC also closes its result set.
					this.stmt = this.connection.createStatement();

					// Only the executeQuery call is timed into totalSQLEvaluationTime.
					long elapsed = System.currentTimeMillis();
					this.resultSet = stmt.executeQuery(sql);
					elapsed = System.currentTimeMillis() - elapsed;
					this.totalSQLEvaluationTime += elapsed;

					logger.debug ( "JDBC Statement.executeQuery() time (ms): " + elapsed );
					elapsed = System.currentTimeMillis();
					boolean result = resultSet.next();
					elapsed = System.currentTimeMillis() - elapsed;

					logger.debug ("JDBC first ResultSet.next() time (ms): " + elapsed);

					// If output 0 has a row, the cursor stays on it and later calls keep reading
					// its result set.
					if (result) {
						this.booleanHasResult = result;
						return result;
					}

					// Skips outputs that return no rows. Example: outputs 0 and 1 empty and 2 with
					// rows leave the index at 2 and return true; if every output is empty the
					// index ends on the last one and false is returned.
					while ((numberCurrentOSEvaluated < listOutputStructure.size() - 1)
							&& (!result)) { // andiamo a cercare il primo
											// output-structure che restituisca
											// almeno UN RISULTATO!

						numberCurrentOSEvaluated++; // cerchiamo di valutare
													// l'ouput structure
													// seguente

						currentOutS = listOutputStructure.get(numberCurrentOSEvaluated);
						logger.debug ( "Number of OS being evaluated: "
								+ (numberCurrentOSEvaluated + 1)
								+ " out of " + listOutputStructure.size() );
						logger.debug ( "SQL CODE: "
								+ currentOutS.getDataSourceString() );

						if (stmt != null)
							stmt.close();

						this.stmt = this.connection.createStatement();

						long The_reset = System.currentTimeMillis();
						this.resultSet = stmt.executeQuery(currentOutS
								.getDataSourceString());
						The_reset = System.currentTimeMillis() - The_reset;

						this.totalSQLEvaluationTime += The_reset;

						logger.debug(
						"JDBC Statement.executeQuery() time (ms): " + The_reset);

						logger.debug ( "SQL CODE: "
								+ currentOutS.getDataSourceString() );

						logger.debug ( "Fetching results" );
						The_reset = System.currentTimeMillis();
						result = resultSet.next();
						The_reset = System.currentTimeMillis() - The_reset;
						logger.debug ("JDBC first ResultSet.next() time (ms): " + The_reset);
					}

					/*
					 * il giro precedente termina o perche' ho finito la lista
					 * di output structure, o sul primo output structure che
					 * abbia almeno un risultato, lasciando che il prossimo
					 * eventuale invoco al next continui dai risultati di questo
					 * output-structure
					 */

					booleanHasResult = result;
					return result;

				} catch (SQLException e) {
					e.printStackTrace();
					// Any SQL failure is rethrown with the SQL text of the output being evaluated,
					// to show which query failed.
					throw new OntologyAlphabetException(
							"REALLY AN SQL ERROR: \nMESSAGE:" + e.getMessage()
									+ "\nSQL-CODE: "
									+ currentOutS.getDataSourceString());
				}

			}
			// Se non sono alla prima valutazione

			boolean next = false;

			try {
				// Later calls: first try to advance within the current output's result set.
				next = resultSet.next();
			} catch (SQLException e) {
				throw new OntologyAlphabetException(
						"REALLY AN SQL ERROR: \nMESSAGE:" + e.getMessage());
			}
			if (next) {
				this.booleanHasResult = next;
				return next;
			}
			// se sono qui vuol dire che è finito l'output-struct corrente
			// provo con il successivo!

			if (numberCurrentOSEvaluated < (listOutputStructure.size() - 1)) {

				// The current output is used up, so the next output's SQL is run, with the same
				// skip-empty search as on the first call.
				numberCurrentOSEvaluated++;

				IUnfolderOutput currentOutS = listOutputStructure
						.get(numberCurrentOSEvaluated);
				try {
					logger.debug ( "Number of OutputStruct being evaluated: "
							+ (numberCurrentOSEvaluated) + " out of "
							+ listOutputStructure.size() );
					logger.debug ("SQL CODE: "
							+ currentOutS.getDataSourceString());

					// Closing the old statement releases the used-up result set before it is
					// replaced.
					if (stmt != null)
						stmt.close();

					this.stmt = this.connection.createStatement();

					long elapsed = System.currentTimeMillis();

					this.resultSet = stmt.executeQuery(currentOutS
							.getDataSourceString());

					elapsed = System.currentTimeMillis() - elapsed;
					this.totalSQLEvaluationTime += elapsed;

					logger.debug(
							"JDBC Statement.executeQuery() time (ms): "
									+ elapsed);

					logger.debug("Fetching results");
					elapsed = System.currentTimeMillis();
					boolean result = resultSet.next();
					elapsed = System.currentTimeMillis() - elapsed;
					logger.debug(
							"JDBC first ResultSet.next() time (ms): "
									+ elapsed);

					if (result) {
						this.booleanHasResult = result;
						return result;
					}

					// Same search as on the first call: stops on the first later output with a row
					// or on the last output.
					while ((numberCurrentOSEvaluated < (listOutputStructure
							.size() - 1))
							&& (!result)) { // andiamo a cercare il primo
											// output-structure che restituisca
											// almeno UN RISULTATO!
						numberCurrentOSEvaluated++; // cerchiamo di valutare
													// l'ouput structure
													// seguente
						currentOutS = listOutputStructure
								.get(numberCurrentOSEvaluated);
						logger.debug ( "Number of OutputStruct being evaluated: "
								+ (numberCurrentOSEvaluated) + " out of "
								+ listOutputStructure.size() );
						logger.debug ( "SQL CODE: "
								+ currentOutS.getDataSourceString() );

						if (stmt != null)
							stmt.close();

						this.stmt = this.connection.createStatement();
						long The_reset = System.currentTimeMillis();

						this.resultSet = stmt.executeQuery(currentOutS
								.getDataSourceString());

						The_reset = System.currentTimeMillis() - The_reset;

						this.totalSQLEvaluationTime += The_reset;

						logger.debug ( "JDBC Statement.executeQuery() time (ms): " + The_reset );

						logger.debug("SQL CODE: "
								+ currentOutS.getDataSourceString());

						logger.debug("Fetching results");
						The_reset = System.currentTimeMillis();
						result = resultSet.next();
						The_reset = System.currentTimeMillis() - The_reset;
						logger.debug("JDBC first ResultSet.next() time (ms): " + The_reset);
						
					}

					/*
					 * il giro precedente termina o perche' ho finito la lista
					 * di output structure, o sul primo output structure che
					 * abbia almeno un risultato, lasciando che il prossimo
					 * eventuale invoco al next continui dai risultati di questo
					 * output-structure
					 */

					booleanHasResult = result;
					return result;

				} catch (SQLException e) {
					// Unlike the first-call branch, the stack trace is not printed here; the SQL
					// of the failing output is still included in the message.
					throw new OntologyAlphabetException(
							"REALLY AN SQL ERROR: \nMESSAGE:" + e.getMessage()
									+ "\nSQL-CODE: "
									+ currentOutS.getDataSourceString());
				}

			}
			// se sono qui vuol dire che avendo consumato l'ultimo outputstruct
			// non ho piu' risultati! (siamo alla fine!)

			booleanHasResult = false;
			// Reached when the last output's rows are used up; from here on each call again finds
			// no row and returns false.
			return false;

		}
		return false;
	}

	
	/**
	 * The first call runs nextRow once and caches whether a row came back; later calls return the
	 * cached value without touching the cursor.
	 */
	@Override
	public boolean isEmpty() throws SQLException, OntologyAlphabetException {
		if (isEmptyHasBeenInvoked) {
			return isEmpty;
		} else {
			isEmptyHasBeenInvoked = true;
			// Cleared so that the nextRow call below really advances instead of returning an
			// earlier stored answer.
			oneStepAhead = false;
			int cont = 0;
			if (this.nextRow()) {
				cont++;
			}
			if (cont == 0) {
				isEmpty = true;
			} else {
				isEmpty = false;
			}
			// Marks that the cursor has already moved, so the next nextRow returns the same answer
			// instead of skipping the row just read.
			oneStepAhead = true;
			return isEmpty;
		}
	}

	/**
	 * Always throws; an empty result is built with the constructor that takes no output list.
	 */
	public static NewJdbcGeneralMappedEvaluationResult createEmptyResult(
			IDomainFactory df, IUnionOfConjunctiveQueries u) 
	{
		throw new UnsupportedOperationException(
				"createEmptyResult not yet supported by this evaluationresult: it has been deprecated");
	}

	@Override
	public void close() {

		if (resultSet == null) {
			// nothing has been evaluated yet
			return;
		}

		// Moves the index to the last output, so that after close no later output counts as still
		// to be run.
		if (listOutputStructure != null)
			numberCurrentOSEvaluated = listOutputStructure.size() - 1;
		// Only the current result set and statement are closed; the connection stays open.
		try {
			resultSet.close();
			if (stmt != null) {
				stmt.close();
			}
		} catch (SQLException e) {
			throw new QuontoSystemErrorException(
					"\nError closing connection to the dbms", e);
		}
	}

	/**
	 * The column count comes from the expansion's head, not from the current output's signature: 0
	 * when the expansion has no conjunctive queries and -1 when there is no expansion.
	 */
	@Override
	public int getColumnCount() {
		if (expansion != null) {
			if (!expansion.getConjunctiveQueries().isEmpty()) {
				return expansion.getHead().size();
			} else {
				return 0;
			}
		}
		return -1;
	}

	@Override
	public boolean isAfterLast() throws SQLException {
		throw new UnsupportedOperationException("isAfterLast() not yet supported by this evaluationresult ("+ getClass().getName()+ ")");
	}

	@Override
	public boolean isBeforeFirst() throws SQLException {
		throw new UnsupportedOperationException("isBeforeFirst() not yet supported by this evaluationresult ("+ getClass().getName()+ ")");
	}

	@Override
	public boolean isFirst() throws SQLException {
		throw new UnsupportedOperationException(
				"isFirst() not yet supported by this evaluationresult ("
						+ getClass().getName() + ")");
	}

	@Override
	public boolean isLast() {
		throw new UnsupportedOperationException(
				"isLast() not yet supported by this evaluationresult ("
						+ getClass().getName() + ")");
	}

	/**
	 * Always throws, as each output may give its objects a different signature.
	 */
	@Override
	public List<String> getHeadSignature() {
		throw new UnsupportedOperationException(
				"the signature is not the same for all the object: it vary from object to object, basing on the functor and its sql fields, and from the OutputStructure from which the various objects has been taken!");
	}

	@Override
	public boolean previousRow() {
		throw new UnsupportedOperationException(
				"previousRow() not yet supported by this evaluationresult ("
						+ getClass().getName() + ")");
	}

	@Override
	public int getRowsCount() {
		throw new UnsupportedOperationException(
				"getRowsCount() not yet supported by this evaluationresult ("
						+ getClass().getName() + ")");
	}

	@Override
	public boolean isScrollable() {
		return scrollable;
	}

	/**
	 * Returns the summed executeQuery time in milliseconds, which is 0 before any SQL has been
	 * run.
	 */
	@Override
	public long getSQLEvaluationTime() {
		if (totalSQLEvaluationTime >= 0) {
			return (new Long(totalSQLEvaluationTime));
		} else {
			throw new MastroRuntimeException("No SQL query executed so far...");
		}
	}

}
