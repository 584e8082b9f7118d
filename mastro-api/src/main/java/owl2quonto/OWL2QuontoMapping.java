package owl2quonto;

import mappingparser.utility.ITypeMap;
import mappingparser.utility.impl.FSAtom;
import mappingparser.utility.impl.MappingAssertion;
import mappingparser.utility.impl.ObjMap;
import mappingparser.utility.impl.SqlValueVar;
import mappingparser.utility.impl.ValueMap;

import it.uniroma1.dis.quonto.core.datasourcemanager.AbstractDataSourceManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelConfigurationException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelSQLError;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.domain.IABox;
import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQueryBody;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.OntologyAlphabet;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.mapping.domain.ITermMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.GAVMappingABox;
import it.uniroma1.dis.quonto.mapping.domain.impl.GeneralGAVMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.ObjectMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.ValueMapping;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.TermMappingMalformedException;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

/**
 * Turns the mapping assertions of a functional-syntax mapping (as read by mappingparser.MappingParser)
 * into a QuOnto GAVMappingABox over the data source that the properties name.
 */
public class OWL2QuontoMapping {

	public OWL2QuontoMapping()
	{
	}

	/**
	 * Builds one GeneralGAVMapping per mapping assertion, in order, and the GAVMappingABox over
	 * them. The properties are those of a mapped ABox (dbmsJdbcDriverClassName, dbJdbcUrl, dbName,
	 * dbmsUser, dbmsPassword) plus manager, the class of the data source manager; its connection is
	 * opened here. With no domain factory the core's shared one is used.
	 */
	public IABox translateMapping(IDomainFactory df, Vector<MappingAssertion> setmappings, ITBox tbox, Properties prop) 
		throws ClassNotFoundException, InstantiationException, IllegalAccessException, DataLevelConfigurationException, 
			DataLevelSQLError, TermMappingMalformedException, MappingMalformedException, UnrecognizedTypeException, 
			OntologyAlphabetException, UnsupportedLanguageException, SQLException, IOException {

		if (df == null)
			df = DomainFactory.getFactory();

		AbstractDataSourceManager manager = (AbstractDataSourceManager) Class.forName(prop.getProperty("manager")).newInstance();
		manager.setJDBCDriver(prop.getProperty("dbmsJdbcDriverClassName"));
		manager.setJDBCUrl(prop.getProperty("dbJdbcUrl"), prop.getProperty("dbName"));
		manager.setJDBCUsername(prop.getProperty("dbmsUser"));
		manager.setJDBCPassword(prop.getProperty("dbmsPassword"));
		manager.setDomainFactory(df);
		manager.createConnection();

		Vector<GeneralGAVMapping> mappings = new Vector<GeneralGAVMapping>();
		Iterator<MappingAssertion> i = setmappings.iterator();
		while (i.hasNext()) {
			MappingAssertion ma = i.next();
			IConjunctiveQueryBody head = translateHead(df, ma.getHead().getCQBody(), tbox.getAlphabet());
			Vector<ITypeMap> maps = ma.getMapClass().getMaps();
			ITermMapping[] termMappings = new ITermMapping[maps.size()];
			for (int k = 0; k < maps.size(); k++) {
				termMappings[k] = translateTypeMap(df, maps.get(k));
			}
			mappings.add(new GeneralGAVMapping(df, head, termMappings, ma.getBody().getQuery(), tbox, manager));
		}
		return new GAVMappingABox(df, mappings, manager, tbox);
	}

	// A unary atom names a concept and a ternary one a role attribute; a binary atom names a role
	// or a concept attribute, as the alphabet of the TBox says.
	private IConjunctiveQueryBody translateHead(IDomainFactory df, Vector<FSAtom> atoms, OntologyAlphabet alphabet) throws MappingMalformedException {
		IConjunctiveQueryBody body = df.getConjunctiveQueryBody();
		for (FSAtom fsatom : atoms) {
			String uri = fsatom.getURI();
			Vector<String> terms = fsatom.getAtoms();
			IAtom atom = null;
			if (terms.size() == 1) {
				atom = df.getUnaryAtom(df.getAtomicConcept(uri), df.getVariable(terms.get(0)));
			}
			else if (terms.size() == 2 && alphabet.contains(uri, OntologyAlphabet.ROLE)) {
				atom = df.getBinaryAtom(df.getAtomicRole(uri), df.getVariable(terms.get(0)), df.getVariable(terms.get(1)));
			}
			else if (terms.size() == 2 && alphabet.contains(uri, OntologyAlphabet.CONCEPT_ATTRIBUTE)) {
				atom = df.getBinaryAtom(df.getConceptAttribute(uri), df.getVariable(terms.get(0)), df.getVariable(terms.get(1)));
			}
			else if (terms.size() == 3) {
				atom = df.getTernaryAtom(df.getRoleAttribute(uri), df.getVariable(terms.get(0)), 
						df.getVariable(terms.get(1)), df.getVariable(terms.get(2)));
			}
			else {
				throw new MappingMalformedException("Cannot translate the head atom " + fsatom + ": no role or attribute of the TBox has this name and arity");
			}
			body.addConjunctedAtom(atom);
		}
		return body;
	}

	// ObjMap(x, f(A B)) becomes an object mapping of x with functor f over A and B; ValueMap(y,
	// type, [relation.]value) a value mapping of y over the value column.
	private ITermMapping translateTypeMap(IDomainFactory df, ITypeMap typemap) throws TermMappingMalformedException, UnrecognizedTypeException {
		if (typemap instanceof ObjMap) {
			ObjMap objmap = (ObjMap) typemap;
			ITerm term = df.getVariable(objmap.getVar());
			Vector<String> sqlVars = objmap.getSqlObjVarList().getSqlObjVar();
			return new ObjectMapping(df, term, sqlVars.toArray(new String[sqlVars.size()]), objmap.getSqlObjVarList().getFunctor());
		}
		ValueMap valuemap = (ValueMap) typemap;
		SqlValueVar sqlValueVar = valuemap.getSqlValueVar();
		String sqlVar = sqlValueVar.getRelation() == null ? sqlValueVar.getValue() : sqlValueVar.getRelation() + "." + sqlValueVar.getValue();
		return new ValueMapping(df, df.getVariable(valuemap.getVar()), sqlVar, sqlValueVar.getType());
	}
}
