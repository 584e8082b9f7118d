package it.uniroma1.dis.mastro.api.r2rml;

import com.quavidor.unfold.mastro.MastroUnfolderFactory;
import com.quavidor.unfold.model.MappingAssertion;
import com.quavidor.unfold.model.SymbolManager;

import eu.optique.r2rml.api.MappingFactory;
import eu.optique.r2rml.api.model.Join;
import eu.optique.r2rml.api.model.LogicalTable;
import eu.optique.r2rml.api.model.ObjectMap;
import eu.optique.r2rml.api.model.PredicateObjectMap;
import eu.optique.r2rml.api.model.R2RMLView;
import eu.optique.r2rml.api.model.RefObjectMap;
import eu.optique.r2rml.api.model.SQLBaseTableOrView;
import eu.optique.r2rml.api.model.SubjectMap;
import eu.optique.r2rml.api.model.Template;
import eu.optique.r2rml.api.model.TermMap.TermMapType;
import eu.optique.r2rml.api.model.TriplesMap;
import eu.optique.r2rml.api.model.TermMap;
import eu.optique.r2rml.api.model.impl.MappingFactoryImpl;

import it.uniroma1.dis.mastro.api.r2rml.impl.jena.JenaR2RMLMappingFactory;
import it.uniroma1.dis.mastro.api.r2rml.impl.sql.SQLUtils;
import it.uniroma1.dis.mastro.serializers.MappingNSSerializer;
import it.uniroma1.dis.quonto.core.datasourcemanager.AbstractDataSourceManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.impl.NoDatabaseDataSourceManager;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.mapping.domain.IOntologyPredicateMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveView;
import it.uniroma1.dis.quonto.mapping.xml.MappingNSParser;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;

import net.sf.jsqlparser.schema.Column;
import net.sf.jsqlparser.statement.select.SelectExpressionItem;

import org.apache.commons.rdf.api.BlankNode;
import org.apache.commons.rdf.api.BlankNodeOrIRI;
import org.apache.commons.rdf.api.IRI;
import org.apache.commons.rdf.api.Literal;
import org.apache.commons.rdf.api.RDFTerm;
import org.apache.jena.ext.com.google.common.base.Preconditions;

public final class R2RMLUtils {

	private final static String prefixUri = "http://www.dis.uniroma1.it/mastro/mappings#";
	
	/**
	 * Only static helpers, so instances are not allowed.
	 */
	private R2RMLUtils() {
		
	}
	
	/**
	 * Checks if the specified resource is a string in the URI format.
	 * This method identifies the URI schemes <http>, <https>, and <urn>.
	 * 
	 * @param resource
	 * 	  a String representing a URI resource
	 * @return a boolean indicating if the specified string is in the URI format or not.
	 */
	public static boolean isResourceString(String resource) {
		if(resource!=null && (resource.startsWith("http://") || resource.startsWith("https://") || resource.startsWith("urn:")))
			return true;
		return false;
	}

	public static String prefixURI(String resource) {
		if(isResourceString(resource))
			return resource;
		return prefixUri + resource;
	}
	
	/**
	 * Returns the identifier of the specified triples map: the IRI string of its node,
	 * or the unique reference of its blank node.
	 * 
	 * @param triplesMap the triples map, must not be <code>null</code>
	 * @return the identifier of the triples map
	 */
    public static String createMappingId(TriplesMap triplesMap) {
    	BlankNodeOrIRI node = Objects.requireNonNull(triplesMap, "triplesMap cannot be null!").getNode();
    	String id = null;
    	// A BlankNodeOrIRI is either an IRI or a blank node, so the cast in the other branch
    	// holds.
    	if(node instanceof IRI )
    		id = (((IRI)node).getIRIString());
    	else
    		id = (((BlankNode)node).uniqueReference());
		return id;
    }    

    /**
     * Iterates over the placeholders's names of a template and unqualifies them
     *
     * @param template the template to be unqualified, must not be <code>null</code>
     * @return returns the unqualified template
     */
    public static Template unqualifyTemplatePlaceholders(Template template){
    	List<String> columns = Objects.requireNonNull(template, "template cannot be null!").getColumnNames();
    	for(int i=0; i<columns.size(); i++){
    		String column = columns.get(i);
    		// lastIndexOf keeps only the last segment, e.g. "db.emp.id" becomes "id"; names
    		// without a dot are left as they are.
    		int idx = column.lastIndexOf('.');
    		if (idx != -1) {
    			template.addColumnName(i,column.substring(idx+1));
    		}
    	}
    	// The given template is modified and the same instance returned.
    	return template;
    }
    
    /**
     * Unqualifies the placeholders of a template. The input template accepts a string representation
     * of a template.
     */
    public static String unqualifyTemplatePlaceholders(String template){
    	Template t = parseTemplate(Objects.requireNonNull(template, "template cannot be null!"));
    	return unqualifyTemplatePlaceholders(t).toString();
    }

    /**
     * Renames the placeholders in the specified template by the given map of template column name aliases.
     * 
     * 
     * @return a template which is renamed by the specified map of aliases.
     */
    public static Template renameTemplatePlaceholders(Template template, Map<String, String> columnAliases){
    	Preconditions.checkNotNull(template, "template cannot be null");
    	Preconditions.checkNotNull(columnAliases, "columnAliases cannot be null!");

    	List<String> columnNames = template.getColumnNames();
    	for (int i = 0; i < columnNames.size(); i++) {
    		// Placeholders with no entry in the alias map keep their current name.
    		if (columnAliases.containsKey(columnNames.get(i))) {
    			template.addColumnName(i, columnAliases.get(columnNames.get(i)));
    		}
		}
    	return template;
    }
    
    /**
     * Renames the placeholders in the specified template that match a column of the given
     * select expressions, using the expression alias if present, otherwise the plain column name.
     */
    public static Template renameTemplatePlaceholders(Template template, Collection<SelectExpressionItem> selectExpressions) {
    	Preconditions.checkNotNull(template, "template cannot be null!");
    	Preconditions.checkNotNull(selectExpressions, "selectExpressions cannot be null!");

    	List<String> columnNames = template.getColumnNames();
		for(int i = 0; i < columnNames.size(); i++) {
			String columnName = columnNames.get(i);
			// There is no break: when several select items match a placeholder, the last match
			// decides the new name.
			for(SelectExpressionItem exprItem: selectExpressions) {
				if (exprItem.getExpression() instanceof Column) {
					Column column  = (Column) exprItem.getExpression();
					// A placeholder matches by either the fully qualified or the bare column name,
					// so both "EMP.ID" and "ID" match column EMP.ID.
					if(columnName.equals(column.getFullyQualifiedName()) || columnName.equals(column.getColumnName())) {
						if(exprItem.getAlias() != null)
							template.addColumnName(i, exprItem.getAlias().getName());
						else
							template.addColumnName(i, column.getColumnName());
					}
				}
			}
		}
		return template;
    }
    
    /**
     * Returns the alias of the first matching column item, else its bare column name; a name
     * matching no item is returned unchanged.
     */
    private static String getRenamedColumn(String columnName, Collection<SelectExpressionItem> selectExpressions) {
		for(SelectExpressionItem exprItem: selectExpressions) {
			if (exprItem.getExpression() instanceof Column) {
				Column column  = (Column) exprItem.getExpression();
				
				if(columnName.equals(column.getFullyQualifiedName()) || columnName.equals(column.getColumnName())) {
					if(exprItem.getAlias() != null)
						return exprItem.getAlias().getName();
					else
						return column.getColumnName();
				}
			}
		}
		return columnName;
    }
    
    /**
     * Acts only when the logical table is a base table or view; any other logical table is left
     * untouched. It builds "SELECT <cols> FROM <table>" from the columns the subject map and
     * object maps reference, e.g. subject template "{ID}", object column "NAME", table EMP gives
     * "SELECT ID, NAME FROM EMP". Duplicates are kept and constant-valued maps add no columns.
     */
    public static void convertSQLBaseTableOrViewToR2RMLView(MappingFactory mappingFactory, TriplesMap triplesMap) throws SQLBaseTableOrViewConvertionException {
    	Preconditions.checkNotNull(mappingFactory,"mappingFactory cannot be null!");
    	Preconditions.checkNotNull(triplesMap, "triples map cannot be null!");
    	 LogicalTable logicalTable = triplesMap.getLogicalTable();
    	 SubjectMap subjectMap = triplesMap.getSubjectMap();
    	 
    	 if (logicalTable instanceof SQLBaseTableOrView) {
     		String tableName = ((SQLBaseTableOrView) logicalTable).getTableName();
     		List<String> columnNames = new ArrayList<String>();
     		if(subjectMap.getTermMapType() == TermMapType.TEMPLATE_VALUED) {
     			columnNames.addAll(subjectMap.getTemplate().getColumnNames());
     		}
     		else if(subjectMap.getTermMapType() == TermMapType.COLUMN_VALUED) {
     			// Only column-valued names are trimmed; template placeholder names are used as
     			// stored.
     			columnNames.add(subjectMap.getColumn().trim());
     		}
 			
     		for(PredicateObjectMap predicateObjectMap: triplesMap.getPredicateObjectMaps()) {
     			for(ObjectMap objectMap: predicateObjectMap.getObjectMaps() ) {
     				if(objectMap.getTermMapType() == TermMapType.TEMPLATE_VALUED) {
     					columnNames.addAll(objectMap.getTemplate().getColumnNames());
     				}
     				else if(objectMap.getTermMapType()==TermMapType.COLUMN_VALUED) {
     					columnNames.add(objectMap.getColumn().trim());
     				}
     			}
     		}
     				
     		// A map that references no column would yield "SELECT  FROM t", so the conversion is
     		// refused instead.
     		if(columnNames.isEmpty()) {
     			throw new SQLBaseTableOrViewConvertionException("error converting SQLBaseTableOrView to R2RMLView: no mentioned column names in the triples map");
     		}
     		
     		String sqlQuery = String.format("SELECT %s FROM %s", String.join(", ", columnNames), tableName);
     		LogicalTable convertedLogicalTable = mappingFactory.createR2RMLView(sqlQuery);
     		triplesMap.setLogicalTable(convertedLogicalTable);
     	}
     
    }
    /**
     * A null prefix makes the aliasing use the default of SQLUtils.aliasAllSelectExpressions.
     */
    public static void aliasLogicalTableColumns(MappingFactory mappingFactory, TriplesMap triplesMap) throws SQLBaseTableOrViewConvertionException {
    	aliasLogicalTableColumns(mappingFactory, triplesMap, null);
    }
    
    public static void aliasLogicalTableColumns(MappingFactory mappingFactory, TriplesMap originalTriplesMap, String aliasPrefix) throws SQLBaseTableOrViewConvertionException {
    	
    	Preconditions.checkNotNull(mappingFactory, "mappingFactory cannot be null!");
    	Preconditions.checkNotNull(originalTriplesMap, "triples map cannot be null!");
    	
    	// Base tables are first turned into an SQL view so that the cast below holds and the query
    	// can be rewritten.
    	if(originalTriplesMap.getLogicalTable() instanceof SQLBaseTableOrView) {
    		convertSQLBaseTableOrViewToR2RMLView(mappingFactory, originalTriplesMap);
    	}
    	
    	R2RMLView logicalTable = (R2RMLView) originalTriplesMap.getLogicalTable();  
    	String sqlQuery = logicalTable.getSQLQuery();
    	
    	// Items are read from the aliased query, so each original column maps to its new alias
    	// when the term maps are renamed below.
    	String aliasedQuery = (aliasPrefix!=null? SQLUtils.aliasAllSelectExpressions(sqlQuery, aliasPrefix) : SQLUtils.aliasAllSelectExpressions(sqlQuery));
    	List<SelectExpressionItem> exprItems = SQLUtils.getSelectExpressionItems(aliasedQuery);
    	
    	// The triples map is changed in place: its query, templates, columns and join conditions
    	// all end up using the aliases.
    	logicalTable.setSqlQuery(aliasedQuery);
        		
		SubjectMap subjectMap = originalTriplesMap.getSubjectMap();
		
		if(subjectMap.getTermMapType() == TermMapType.TEMPLATE_VALUED) {
			renameTemplatePlaceholders(subjectMap.getTemplate(), exprItems);
		}
		else if(subjectMap.getTermMapType() == TermMapType.COLUMN_VALUED) {
			String renamedColumn = getRenamedColumn(subjectMap.getColumn(), exprItems);
			subjectMap.setColumn(renamedColumn);
		}
		
		for(PredicateObjectMap predicateObjectMap: originalTriplesMap.getPredicateObjectMaps()) {					
			for(ObjectMap objectMap: predicateObjectMap.getObjectMaps() ) {
				if(objectMap.getTermMapType() == TermMapType.TEMPLATE_VALUED) {
					renameTemplatePlaceholders(objectMap.getTemplate(), exprItems);
				}
				else if(objectMap.getTermMapType()==TermMapType.COLUMN_VALUED) {
					String renamedColumn = getRenamedColumn(objectMap.getColumn(), exprItems);
					objectMap.setColumn(renamedColumn);
				}
			}
			
			for(RefObjectMap refObjectMap: predicateObjectMap.getRefObjectMaps()) {
				// The parent map is aliased with the default prefix before its query is read, so
				// the parent side of each join is matched against the parent's aliased items.
				aliasLogicalTableColumns(mappingFactory, refObjectMap.getParentMap());
				List<SelectExpressionItem> parentSelectExpr = SQLUtils.getSelectExpressionItems(refObjectMap.getParentMap().getLogicalTable().getSQLQuery());
				for(Join join: refObjectMap.getJoinConditions()) {
					// The child column belongs to this map's query and the parent column to the
					// parent map's query, so each side is renamed against its own select items.
					join.setChild(getRenamedColumn(join.getChild(), exprItems));
					join.setParent(getRenamedColumn(join.getParent(), parentSelectExpr));
				}
			}				
		}
    }
    
    /**
     * Builds a template from its string form, e.g. "http://ex.org/emp/{id}".
     */
    private static Template parseTemplate(String templateString) {
    	return new MappingFactoryImpl(JenaR2RMLMappingFactory.getFactory().createRDF()).createTemplate(templateString);
    }

    /**
     * The value of a constant-valued term map as a string: the IRI of an IRI constant, the lexical
     * form of a literal, the N-Triples form of a blank node; null when the term map has no constant.
     */
    public static String getConstantString(TermMap termMap) {
    	RDFTerm constant = termMap.getConstant();
    	if (constant == null)
    		return null;
    	if (constant instanceof IRI)
    		return ((IRI) constant).getIRIString();
    	if (constant instanceof Literal)
    		return ((Literal) constant).getLexicalForm();
    	return constant.ntriplesString();
    }

    public static int getTemplateArity(Template template) {
    	return template.getColumnNames().size();
    }

    public static int getTemplateArity(String templateString) {
    	return getTemplateArity(parseTemplate(templateString));
    }
    
    public static String getObjectMapDatatype(ObjectMap objectMap) {
    	// the object map is not inspected: every datatype is reported as a string
    	return "xs:string";
    }
    
	public static String generateTripesMapURIForMapping(IOntologyPredicateMapping opm) {
		String mappingId = opm.getId();
    	if(mappingId == null || mappingId.isEmpty()) {
    		// The generated number can be negative, e.g. "Mapping_-42", and is then prefixed like
    		// any other id.
    		Random rand = new Random();
    		mappingId = "Mapping_" + rand.nextInt();
    	}
    	
		return R2RMLUtils.prefixURI(mappingId);
	}
	
	/**
	 * converts the mapping specified by mappingNSFilename, using the specified tbox,
	 * to R2RML in the specified format, and stores it in rdfNTriplesFilename.
	 * 
	 * @param tbox
	 * @param mappingNSFilename
	 * @param rdfNTriplesFilename
	 * @throws R2RMLExportException 
	 */
	public static void toR2RML(ITBox tbox, String mappingNSFilename, String rdfNTriplesFilename, R2RMLRDFFormat format) throws  R2RMLExportException {
		
		DomainFactory.getFactory();
		SymbolManager symbolManager = SymbolManager.getSymbolManager("man");
		MastroUnfolderFactory unfolderFactory = new MastroUnfolderFactory(symbolManager);
		
		R2RMLMappingFactory mappingFactory = JenaR2RMLMappingFactory.getFactory();
		R2RMLMappingManager mappingManager = mappingFactory.createMappingManager(tbox);
		R2RMLMappingWriter mappingWriter = mappingFactory.createMappingWriter(mappingManager);
		
		try {
			AbstractDataSourceManager dataSource = new NoDatabaseDataSourceManager();
			Collection<PrimitiveView> views = MappingNSParser.getPrimitiveViews(mappingNSFilename, tbox, dataSource);
			mappingManager.addPrimitiveViews(views);
			Collection<IOntologyPredicateMapping> opms = MappingNSParser.getOntologyPredicateMappings(mappingNSFilename, tbox, dataSource);
			mappingManager.addOntologyPredicateMappings(opms);
			Collection<MappingAssertion> opcms = MappingNSParser.getComplexMappingAssertions(mappingNSFilename, tbox, dataSource, symbolManager, unfolderFactory);
			mappingManager.addOntologyPredicateComplexMappings(opcms);
		}catch (Exception ex) {
			throw new R2RMLExportException(ex);
		}
		
		// The output file is opened only after all parsing succeeded, so a parse failure leaves no
		// file behind.
		try(OutputStream outStream = new FileOutputStream(rdfNTriplesFilename)){
			mappingWriter.write(outStream, format);
		} catch (IOException ex) {
			throw new R2RMLExportException(ex);
		}
	}
	
	
	/**
	 * converts the mapping specified by rdfNTriplesFilename, using the specified tbox,
	 * to XML and builds the mastro mapping in mappingNSFilename.
	 * 
	 * @param tbox
	 * @param mappingNSFilename
	 * @param rdfNTriplesFilename
	 * @throws R2RMLImportException 
	 */
	public static void toXML(ITBox tbox, String rdfNTriplesFilename, String mappingNSFilename, R2RMLRDFFormat format, AbstractDataSourceManager dataSource) throws R2RMLImportException {
		R2RMLMappingFactory mappingFactory = JenaR2RMLMappingFactory.getFactory();
		R2RMLMappingManager mappingManager = mappingFactory.createMappingManager(tbox);
		R2RMLMappingReader mappingReader = mappingFactory.createMappingReader(mappingManager);
	
		// The mapping is read completely before anything is serialized, so a read failure never
		// touches the output file.
		try(InputStream inStream = new FileInputStream(rdfNTriplesFilename)){
			mappingReader.read(inStream, format);
		}catch (Exception ex) {
			throw new R2RMLImportException(ex);
		}
		
		Collection<PrimitiveView> views = mappingManager.getPrimitiveViews();
		Collection<IOntologyPredicateMapping> simpleMappingAssertions = mappingManager.getOntologyPredicateMappings();
		
		try {
			// Only primitive views and simple mapping assertions are written; the other three
			// collections are passed empty.
			MappingNSSerializer.serialize(simpleMappingAssertions, views, new ArrayList(), new ArrayList(),  new ArrayList(), dataSource, mappingNSFilename) ;
		} catch (Exception ex) {
			throw new R2RMLImportException(ex);
		}
	}
}
