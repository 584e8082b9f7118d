/*
 * Builds JSON views of one instance in a Jena RDF model for browsing: its short IRI, label, type
 * and description, the statements where it is the subject (split into resource-valued and
 * literal-valued predicates), and the statements where it is the object, grouped by predicate.
 * Public entry points select statements with a SimpleSelector and pass the iterator to a private
 * builder. Page-0 builders scan every statement and keep per-predicate counts with at most RPP
 * sample values; paged builders skip earlier statements and return at most RPP entries; "Group"
 * builders count the linked instances per rdf:type instead of listing them. Type-filtered builders
 * call getInstanceLabelType on each neighbour to read its type. Other methods serialize an IRI's
 * neighbourhood, run SPARQL queries to CSV or RDF, map labels to IRIs and test whether an IRI
 * occurs in the model.
 */
package it.uniroma1.dis.mastro.api.impl;

import it.uniroma1.dis.mastro.ws.api.MastroWSWrapperStatic;
import it.uniroma1.dis.quonto.core.domain.impl.PrefixManager;
import it.uniroma1.dis.quonto.core.exceptions.PrefixManagerException;

import java.io.ByteArrayOutputStream;

import org.apache.jena.query.Query;
import org.apache.jena.query.QueryExecution;
import org.apache.jena.query.QueryExecutionFactory;
import org.apache.jena.query.QueryFactory;
import org.apache.jena.query.ResultSet;
import org.apache.jena.query.ResultSetFormatter;
import org.apache.jena.rdf.model.Literal;
import org.apache.jena.rdf.model.Model;
import org.apache.jena.rdf.model.ModelFactory;
import org.apache.jena.rdf.model.Property;
import org.apache.jena.rdf.model.RDFNode;
import org.apache.jena.rdf.model.Resource;
import org.apache.jena.rdf.model.SimpleSelector;
import org.apache.jena.rdf.model.Statement;
import org.apache.jena.rdf.model.StmtIterator;
import org.apache.jena.vocabulary.RDF;
import org.apache.jena.vocabulary.RDFS;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stateless static helper: every method works only on the Model it is given, and the only shared
 * values are the JSON key constants and the page size RPP.
 */
public class RDFInstanceNavigation {

	/**
	 * Keys of the JSON objects returned to callers; renaming a value changes the output format
	 * that consumers read.
	 */
	private static final String PREDICATE = "predicate";
	private static final String OBJECT_RESOURCE = "object_resource";
	private static final String OBJECT_LABEL = "object_label";
	private static final String SUBJECT_OBJECT_PROPERTIES = "subject_object_properties";
	private static final String OBJECT_LITERAL = "object_literal";
	private static final String SUBJECT_DATA_PROPERTIES = "subject_data_properties";
	private static final String SUBJECT_RESOURCE = "subject_resource";
	private static final String SUBJECT_LABEL = "subject_label";
	private static final String OBJECT_TRIPLES = "object_triples";
	private static final String LABEL = "label";
	private static final String TYPE = "type";
	private static final String SUBJECTS = "subjects";
	private static final String OBJECTS = "objects";
	private static final String TYPE_SHORT = "type_short";
	private static final String PREDICATE_SHORT = "predicate_short";
	private static final String SUBJECT_RESOURCE_SHORT = "subject_resource_short";
	private static final String OBJECT_RESOURCE_SHORT = "object_resource_short";
	/**
	 * The rdfs:comment of an instance is written under the key "description", not "comment".
	 */
	private static final String COMMENT = "description";
	private static final String IRI_SHORT = "iri_short";
	private static final String INSTANCE_COUNT = "instance_count";
	private static final String PAGE_COUNT = "page_count";
	private static final String SUBJECT_TYPE = "subject_type";
	private static final String SUBJECTS_TYPES = "subjects_types";
	private static final String SUBJECT_TYPE_SHORT = "subject_type_short";
	private static final String OBJECTS_TYPES = "objects_types";
	private static final String OBJECT_TYPE = "object_type";
	private static final String OBJECT_TYPE_SHORT = "object_type_short";
	/**
	 * Type value used when an instance has no rdf:type, so untyped neighbours still fall into one
	 * shared group and can be requested by this value in the type-filtered pages.
	 */
	private static final String OTHER_TYPES = "other_types";
	/**
	 * Page size. It is used both to slice paged results (statements page*RPP up to (page+1)*RPP)
	 * and to derive page_count as the ceiling of instance_count / RPP.
	 */
	private static int RPP=10;
	private final static Logger LOGGER = LoggerFactory.getLogger(RDFInstanceNavigation.class);
	/**
	 * Key set to true on a subject entry when isVariato finds at least one statement from that
	 * subject with the given predicate.
	 */
	private static final String VARIATO = "variato";

	
	/**
	 * Collects the rdfs:label, rdf:type and rdfs:comment statements of the IRI and turns them into
	 * one flat JSONObject. If the instance has none of them, the result holds only iri_short.
	 */
	public static JSONObject getInstanceLabelType(String iri, Model model){
		Resource res = model.createResource(iri);
		StmtIterator labels = model.listStatements(new SimpleSelector(res, RDFS.label, (RDFNode) null));
		StmtIterator types = model.listStatements(new SimpleSelector(res, RDF.type, (RDFNode) null));
		StmtIterator comments=model.listStatements(new SimpleSelector(res, RDFS.comment, (RDFNode) null));
		try {
			// Only JSONException is caught here. The RuntimeException raised for a second label,
			// type or comment propagates to the caller, and so do failures in any type-filtered
			// builder that calls this method.
			return createJSONObjectLabelType(res, labels, types,comments, model);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return new JSONObject();
	}

	/**
	 * Lists the incoming statements, i.e. those that have the IRI as their object. Page 0 gives
	 * the summary with per-predicate counts; any other page gives that slice of raw statements,
	 * with no counts.
	 */
	public static JSONObject getInstanceObjectTrips(String iri, Model model, int page) {
		Resource res = model.createResource(iri);
		// A null subject and a null predicate act as wildcards, so every statement pointing at res
		// is selected, whatever its predicate.
		StmtIterator object_trips = model.listStatements(new SimpleSelector((Resource) null, null, res));
		try {
			if(page==0)
				return createJSONObjectObjectFirstPage(object_trips, model);
			else
				return createJSONObjectObject(object_trips, model, page);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return new JSONObject();
	}
	
	/**
	 * Incoming statements summarized per predicate and, within each predicate, per rdf:type of the
	 * subject, with counts instead of subject lists.
	 */
	public static JSONObject getInstanceObjectTripsGroup(String iri, Model model) {
		Resource res = model.createResource(iri);
		StmtIterator object_trips = model.listStatements(new SimpleSelector((Resource) null, null, res));
		try {
				return createJSONObjectObjectFirstPageGroup(object_trips, model);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return new JSONObject();
	}

	/**
	 * Outgoing statements of the IRI. Page 0 returns per-predicate counts and samples, split into
	 * resource-valued and literal-valued predicates; other pages return that slice without counts.
	 */
	public static JSONObject getInstanceSubjectTrips(String iri, Model model, int page) {
		Resource res = model.createResource(iri);
		StmtIterator subject_trips = model.listStatements(new SimpleSelector(res, null, (RDFNode) null));
		try {
			if(page==0)
				return createJSONObjectSubjectFirstPage(subject_trips, model);
			else
				return createJSONObjectSubject(subject_trips, model, page);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return new JSONObject();
	}
	
	/**
	 * Outgoing statements grouped by predicate. Resource objects are counted per rdf:type, while
	 * literal values are still listed (at most RPP per predicate).
	 */
	public static JSONObject getInstanceSubjectTripsGroup(String iri, Model model) {
		Resource res = model.createResource(iri);
		StmtIterator subject_trips = model.listStatements(new SimpleSelector(res, null, (RDFNode) null));
		try {
				return createJSONObjectSubjectFirstPageGroup(subject_trips, model);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return new JSONObject();
	}

	/**
	 * Scans every outgoing statement once and builds two arrays of predicate entries. Each entry
	 * holds the predicate IRI, its short form, up to RPP sample objects and a running
	 * instance_count. page_count is written when a predicate is seen again, and also on first
	 * sight for literal-valued predicates.
	 */
	private static JSONObject createJSONObjectSubjectFirstPage(StmtIterator subject_trips, Model model) throws JSONException {
		JSONObject ret = new JSONObject();
		JSONArray predicates_op =new JSONArray();
		JSONArray predicates_dp =new JSONArray();
		if(subject_trips!=null)
			while (subject_trips.hasNext()) {
				Statement st = subject_trips.next();
				// rdf:type and rdfs:label are left out because getInstanceLabelType already
				// reports them. They never appear as predicate groups.
				if(!st.getPredicate().equals(RDF.type) && !st.getPredicate().equals(RDFS.label))
					if(st.getObject() instanceof Resource){
						JSONArray objects=new JSONArray();
						JSONObject object=new JSONObject();
						JSONObject predicate=new JSONObject();
						boolean found=false;
						// Finds an existing entry for this predicate by comparing IRI strings.
						// When one is found, the new object is appended to that entry's own array,
						// so the array and the entry stay shared.
						for(int i=0; i<predicates_op.length(); i++){
							JSONObject ob = (JSONObject) predicates_op.get(i);
							if(ob.getString(PREDICATE).equals(st.getPredicate().toString())){
								predicate=ob;
								objects=(JSONArray) ob.get(OBJECTS);
								found=true;
								break;
							}
						}
						RDFNode objNode=st.getObject();
						// The object IRI is stored both shortened with the model's prefixes and as
						// the RDFNode itself. The node is serialized by org.json when the result
						// is written out.
						object.put(OBJECT_RESOURCE_SHORT,model.shortForm(((Resource)objNode).getURI()));
						object.put(OBJECT_RESOURCE, objNode);
						String objectLabel = findLabel(st.getObject(), model);
						if(objectLabel!=null)
							object.put(OBJECT_LABEL,objectLabel);
						// Only the first RPP objects are kept as a preview, but counting continues
						// for every statement, so instance_count can exceed the listed objects.
						if(objects.length()<RPP)
							objects.put(object);
						if(!found){
							predicate.put(PREDICATE, st.getPredicate().toString());
							predicate.put(PREDICATE_SHORT, model.shortForm(st.getPredicate().getURI()));
							predicate.put(OBJECTS, objects);
							predicate.put(INSTANCE_COUNT, 1);
							predicates_op.put(predicate);
						}else{
							int count=predicate.getInt(INSTANCE_COUNT)+1;
							predicate.put(INSTANCE_COUNT, count);
							// Ceiling division. For example, 23 statements give 23%10=3, which is
							// not 0, so 23/10+1 = 3 pages. For 20 statements, 20%10=0 gives
							// exactly 2 pages.
							predicate.put(PAGE_COUNT, (count%RPP==0)?(count/RPP):(count/RPP+1));
						}
					}else{
						// Literal branch. It mirrors the resource branch but stores the value
						// under object_literal. findLabel returns null for literals, so no
						// object_label is added here.
						JSONArray objects=new JSONArray();
						JSONObject object=new JSONObject();
						JSONObject predicate=new JSONObject();
						boolean found=false;
						for(int i=0; i<predicates_dp.length(); i++){
							JSONObject ob = (JSONObject) predicates_dp.get(i);
							if(ob.getString(PREDICATE).equals(st.getPredicate().toString())){
								predicate=ob;
								objects=(JSONArray) ob.get(OBJECTS);
								found=true;
								break;
							}
						}
						object.put(OBJECT_LITERAL, st.getObject());
						String objectLabel = findLabel(st.getObject(), model);
						if(objectLabel!=null)
							object.put(OBJECT_LABEL,objectLabel);
						if(objects.length()<RPP)
							objects.put(object);
						if(!found){
							predicate.put(PREDICATE, st.getPredicate().toString());
							predicate.put(PREDICATE_SHORT, model.shortForm(st.getPredicate().getURI()));
							predicate.put(OBJECTS, objects);
							predicate.put(INSTANCE_COUNT, 1);
							// Literal-valued predicates start with page_count 1, so a predicate
							// seen once still reports one page.
							predicate.put(PAGE_COUNT, 1);
							predicates_dp.put(predicate);
						}else{
							int count=predicate.getInt(INSTANCE_COUNT)+1;
							predicate.put(INSTANCE_COUNT, count);
							predicate.put(PAGE_COUNT, (count%RPP==0)?(count/RPP):(count/RPP+1));
						}
					}
			}
		ret.put(SUBJECT_OBJECT_PROPERTIES, predicates_op);
		ret.put(SUBJECT_DATA_PROPERTIES, predicates_dp);
		return ret;
	}
	
	/**
	 * Returns one page of outgoing statements, grouped by predicate, with no counts. count numbers
	 * every statement the iterator yields, and obs starts at page*RPP. Statements are skipped
	 * until count reaches obs; after that, each emitted statement raises obs. The loop ends once
	 * obs reaches (page+1)*RPP. For page 2 the first 20 statements are skipped and at most 10 are
	 * emitted.
	 */
	private static JSONObject createJSONObjectSubject(StmtIterator subject_trips, Model model, int page) throws JSONException {
		JSONObject ret = new JSONObject();
		JSONArray predicates_op =new JSONArray();
		JSONArray predicates_dp =new JSONArray();
		int obs=page*RPP;
		if(subject_trips!=null){
			int count=0;
			// Stops early after RPP emitted statements, so later statements are never pulled from
			// the iterator.
			while (subject_trips.hasNext() && obs<(page+1)*RPP) {
				Statement st = subject_trips.next();
				// count++ runs before the predicate test, so rdf:type and rdfs:label statements
				// also advance the skip counter even though they are never emitted.
				if(count++ >= obs && !st.getPredicate().equals(RDF.type) && !st.getPredicate().equals(RDFS.label)){
					obs++;
					if(st.getObject() instanceof Resource){
						JSONArray objects=new JSONArray();
						JSONObject object=new JSONObject();
						JSONObject predicate=new JSONObject();
						boolean found=false;
						for(int i=0; i<predicates_op.length(); i++){
							JSONObject ob = (JSONObject) predicates_op.get(i);
							if(ob.getString(PREDICATE).equals(st.getPredicate().toString())){
								predicate=ob;
								objects=(JSONArray) ob.get(OBJECTS);
								found=true;
								break;
							}
						}
						RDFNode objNode=st.getObject();
						object.put(OBJECT_RESOURCE_SHORT,model.shortForm(((Resource)objNode).getURI()));
						object.put(OBJECT_RESOURCE, objNode);
						String objectLabel = findLabel(st.getObject(), model);
						if(objectLabel!=null)
							object.put(OBJECT_LABEL,objectLabel);
						// Unlike the first-page builder there is no RPP cap per predicate here;
						// the page limit bounds the total instead.
						objects.put(object);
						if(!found){
							predicate.put(PREDICATE, st.getPredicate().toString());
							predicate.put(PREDICATE_SHORT, model.shortForm(st.getPredicate().getURI()));
							predicate.put(OBJECTS, objects);
							predicates_op.put(predicate);
						}
					}else{
						JSONArray objects=new JSONArray();
						JSONObject object=new JSONObject();
						JSONObject predicate=new JSONObject();
						boolean found=false;
						for(int i=0; i<predicates_dp.length(); i++){
							JSONObject ob = (JSONObject) predicates_dp.get(i);
							if(ob.getString(PREDICATE).equals(st.getPredicate().toString())){
								predicate=ob;
								objects=(JSONArray) ob.get(OBJECTS);
								found=true;
								break;
							}
						}
						object.put(OBJECT_LITERAL, st.getObject());
						String objectLabel = findLabel(st.getObject(), model);
						if(objectLabel!=null)
							object.put(OBJECT_LABEL,objectLabel);
						objects.put(object);
						if(!found){
							predicate.put(PREDICATE, st.getPredicate().toString());
							predicate.put(PREDICATE_SHORT, model.shortForm(st.getPredicate().getURI()));
							predicate.put(OBJECTS, objects);
							predicates_dp.put(predicate);
						}
					}
				}
			}
		}
		ret.put(SUBJECT_OBJECT_PROPERTIES, predicates_op);
		ret.put(SUBJECT_DATA_PROPERTIES, predicates_dp);
		return ret;
	}
	
	/**
	 * Like createJSONObjectSubject, but a resource object is kept only when its rdf:type (or
	 * OTHER_TYPES when it has none) equals the type argument. For resource objects, count and obs
	 * advance only on type matches, so paging counts matching objects only.
	 */
	private static JSONObject createJSONObjectSubjectType(StmtIterator subject_trips, String type, Model model, int page) throws JSONException {
		JSONObject ret = new JSONObject();
		JSONArray predicates_op =new JSONArray();
		JSONArray predicates_dp =new JSONArray();
		int obs=page*RPP;
		if(subject_trips!=null){
			int count=0;
			while (subject_trips.hasNext() && obs<(page+1)*RPP) {
				Statement st = subject_trips.next();
				if(!st.getPredicate().equals(RDF.type) && !st.getPredicate().equals(RDFS.label))
					if(st.getObject() instanceof Resource){
						// Each resource object costs three extra model lookups to read its label,
						// type and comment. It throws RuntimeException if that object has more
						// than one of any of them.
						JSONObject o=getInstanceLabelType(((Resource)st.getObject()).getURI(),model);
						String objectType;
						// getString throws when the key is missing, and that case is mapped to the
						// OTHER_TYPES group.
						try{objectType=o.getString(TYPE);}catch(JSONException e){objectType=OTHER_TYPES;}
						// type.equals(...) is tested first, so count++ runs only for matching
						// objects. That keeps the skip offset in units of matching objects.
						if(type.equals(objectType) && count++ >= obs){
							obs++;
							JSONArray objects=new JSONArray();
							JSONObject object=new JSONObject();
							JSONObject predicate=new JSONObject();
							boolean found=false;
							for(int i=0; i<predicates_op.length(); i++){
								JSONObject ob = (JSONObject) predicates_op.get(i);
								if(ob.getString(PREDICATE).equals(st.getPredicate().toString())){
									predicate=ob;
									objects=(JSONArray) ob.get(OBJECTS);
									found=true;
									break;
								}
							}
							RDFNode objNode=st.getObject();
							object.put(OBJECT_RESOURCE_SHORT,model.shortForm(((Resource)objNode).getURI()));
							object.put(OBJECT_RESOURCE, objNode);
							String objectLabel = findLabel(st.getObject(), model);
							if(objectLabel!=null)
								object.put(OBJECT_LABEL,objectLabel);
							objects.put(object);
							if(!found){
								predicate.put(PREDICATE, st.getPredicate().toString());
								predicate.put(PREDICATE_SHORT, model.shortForm(st.getPredicate().getURI()));
								predicate.put(OBJECTS, objects);
								predicates_op.put(predicate);
							}
						}
					}else{
						// Literal objects are not type-filtered and bypass the skip test. Each one
						// is added to the page it is met on and uses one of the RPP slots.
						obs++;
						JSONArray objects=new JSONArray();
						JSONObject object=new JSONObject();
						JSONObject predicate=new JSONObject();
						boolean found=false;
						for(int i=0; i<predicates_dp.length(); i++){
							JSONObject ob = (JSONObject) predicates_dp.get(i);
							if(ob.getString(PREDICATE).equals(st.getPredicate().toString())){
								predicate=ob;
								objects=(JSONArray) ob.get(OBJECTS);
								found=true;
								break;
							}
						}
						object.put(OBJECT_LITERAL, st.getObject());
						String objectLabel = findLabel(st.getObject(), model);
						if(objectLabel!=null)
							object.put(OBJECT_LABEL,objectLabel);
						objects.put(object);
						if(!found){
							predicate.put(PREDICATE, st.getPredicate().toString());
							predicate.put(PREDICATE_SHORT, model.shortForm(st.getPredicate().getURI()));
							predicate.put(OBJECTS, objects);
							predicates_dp.put(predicate);
						}
					}
			}
		}
		ret.put(SUBJECT_OBJECT_PROPERTIES, predicates_op);
		ret.put(SUBJECT_DATA_PROPERTIES, predicates_dp);
		return ret;
	}

	/**
	 * One page of the values of a single predicate on a subject. Because the predicate is fixed,
	 * the result holds at most one entry in whichever array matches the object kind.
	 */
	public static JSONObject getSubjectPredicatePage(String subject, String predicate, Model model, int page) {
		Resource res = model.createResource(subject);
		Property prop = model.createProperty(predicate); 
		StmtIterator subject_trips = model.listStatements(new SimpleSelector(res, prop, (RDFNode) null));
		try {
			return createJSONObjectSubject(subject_trips, model, page);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return new JSONObject();
	}
	
	/**
	 * Type-filtered page of a subject's values for one predicate. Pages count only objects whose
	 * rdf:type equals type.
	 */
	public static JSONObject getSubjectPredicatePageType(String subject, String predicate, String type, Model model, int page) {
		Resource res = model.createResource(subject);
		Property prop = model.createProperty(predicate); 
		StmtIterator subject_trips = model.listStatements(new SimpleSelector(res, prop, (RDFNode) null));
		try {
			return createJSONObjectSubjectType(subject_trips, type, model, page);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return new JSONObject();
	}

	/**
	 * One page of the subjects pointing at object through predicate, as a single predicate entry
	 * under object_triples (empty when there is no match).
	 */
	public static JSONObject getObjectPredicatePage(String object, String predicate, Model model, int page) {
		Resource res = model.createResource(object);
		Property prop = model.createProperty(predicate); 
		StmtIterator subject_trips = model.listStatements(new SimpleSelector((Resource) null, prop, res));
		try {
			return createJSONObjectObject(subject_trips, model, page);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return new JSONObject();
	}
	
	/**
	 * Same as getObjectPredicatePage, but only subjects whose rdf:type equals type are kept and
	 * counted for paging.
	 */
	public static JSONObject getObjectPredicatePageType(String object, String predicate, String type, Model model, int page) {
		Resource res = model.createResource(object);
		Property prop = model.createProperty(predicate); 
		StmtIterator subject_trips = model.listStatements(new SimpleSelector((Resource) null, prop, res));
		try {
			return createJSONObjectObjectType(subject_trips, type, model, page);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return new JSONObject();
	}
	
	/**
	 * Builds the type-filtered page of subjects and then flags each one that has at least one
	 * statement with the predicate named by variato.
	 */
	public static JSONObject getObjectPredicatePageTypeVariato(String object, String predicate, String type, String variato, Model model, int page) {
		Resource res = model.createResource(object);
		Property prop = model.createProperty(predicate); 
		StmtIterator subject_trips = model.listStatements(new SimpleSelector((Resource) null, prop, res));
		try {
			JSONObject ob= createJSONObjectObjectType(subject_trips, type, model, page);
			// The predicate is fixed, so object_triples holds at most one entry. If the page is
			// empty, index 0 does not exist; org.json throws JSONException, and the method returns
			// an empty JSONObject.
			JSONArray ja=ob.getJSONArray(OBJECT_TRIPLES).getJSONObject(0).getJSONArray(SUBJECTS);
			for (int i = 0; i < ja.length(); i++) {
				JSONObject sub=ja.getJSONObject(i);
				// subject_resource holds the RDFNode put there by createJSONObjectObjectType,
				// which is why it can be passed straight to isVariato. Unmatched subjects get no
				// variato key at all, not false.
				if(isVariato(sub.get(SUBJECT_RESOURCE), variato, model)){
					sub.put(VARIATO, true);
				}
			}
			return ob;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return new JSONObject();
	}
	
	/**
	 * True as soon as the subject has any statement with the given predicate. Only hasNext is
	 * checked, so the objects are never read.
	 */
	private static boolean isVariato(Object object, String variato, Model model) {
		Resource res=(Resource) object;
		Property prop = model.createProperty(variato);
		StmtIterator trips = model.listStatements(new SimpleSelector(res, prop, (RDFNode) null));
		return trips.hasNext();
	}

	/**
	 * Page count for incoming statements with this predicate. It counts every match (rdf:type and
	 * rdfs:label included if passed as the predicate) and rounds up: 0 matches give 0 pages, 10
	 * give 1, 11 give 2.
	 */
	public static int getObjectPredicatePageNumber(String object, String predicate, Model model) {
		int count=0;
		Resource res = model.createResource(object);
		Property prop = model.createProperty(predicate);
		StmtIterator subject_trips = model.listStatements(new SimpleSelector((Resource) null, prop, res));
		while(subject_trips.hasNext()){
			subject_trips.next();
			count++;
		}
		// Ceiling of count / RPP.
		return (count%RPP==0)?(count/RPP):(count/RPP+1);
	}
	
	/**
	 * Same counting and rounding as getObjectPredicatePageNumber, but for the subject's outgoing
	 * statements with this predicate.
	 */
	public static int getSubjectPredicatePageNumber(String subject, String predicate, Model model) {
		int count=0;
		Resource res = model.createResource(subject);
		Property prop = model.createProperty(predicate);
		StmtIterator subject_trips = model.listStatements(new SimpleSelector(res, prop, (RDFNode) null));
		while(subject_trips.hasNext()){
			subject_trips.next();
			count++;
		}
		return (count%RPP==0)?(count/RPP):(count/RPP+1);
	}

	/**
	 * Paged incoming statements grouped by predicate, with each subject listed under the
	 * predicate's subjects array. The skip and stop logic is the same as in
	 * createJSONObjectSubject.
	 */
	private static JSONObject createJSONObjectObject(StmtIterator object_trips, Model model, int page) throws JSONException {
		JSONObject ret = new JSONObject();
		JSONArray predicates=new JSONArray();
		int obs=page*RPP;
		if(object_trips!=null){
			int count=0;
			while (object_trips.hasNext()&&obs<(page+1)*RPP) {
				Statement st = object_trips.next();
				// As in the outgoing case, count++ is evaluated before the predicate test, so
				// skipped rdf:type and rdfs:label statements still count toward the offset.
				if(count++>=obs&&!st.getPredicate().equals(RDF.type) && !st.getPredicate().equals(RDFS.label)){
					obs++;
					JSONArray subjects=new JSONArray();
					JSONObject subject=new JSONObject();
					JSONObject predicate=new JSONObject();
					boolean found=false;
					for(int i=0; i<predicates.length(); i++){
						JSONObject ob = (JSONObject) predicates.get(i);
						if(ob.getString(PREDICATE).equals(st.getPredicate().toString())){
							predicate=ob;
							subjects=(JSONArray) ob.get(SUBJECTS);
							found=true;
							break;
						}
					}
					RDFNode subjNode=st.getSubject();
					subject.put(SUBJECT_RESOURCE, subjNode);
					// The subject is cast to Resource. For a blank-node subject getURI returns
					// null, which is what shortForm receives.
					subject.put(SUBJECT_RESOURCE_SHORT, model.shortForm(((Resource)subjNode).getURI()));
					String subjectLabel = findLabel(st.getSubject(), model);
					if(subjectLabel!=null)
						subject.put(SUBJECT_LABEL,subjectLabel);
					subjects.put(subject);
					if(!found){
						predicate.put(PREDICATE, st.getPredicate().toString());
						predicate.put(PREDICATE_SHORT, model.shortForm(st.getPredicate().getURI()));
						predicate.put(SUBJECTS, subjects);
						predicates.put(predicate);
					}
				}
			}
		}
		ret.put(OBJECT_TRIPLES, predicates);
		return ret;
	}
	
	/**
	 * Paged incoming statements where only subjects whose rdf:type (or OTHER_TYPES) equals type
	 * are kept. Paging counts only matching subjects.
	 */
	private static JSONObject createJSONObjectObjectType(StmtIterator object_trips, String type, Model model, int page) throws JSONException {
		JSONObject ret = new JSONObject();
		JSONArray predicates=new JSONArray();
		int obs=page*RPP;
		if(object_trips!=null){
			int count=0;
			while (object_trips.hasNext()&&obs<(page+1)*RPP) {
				Statement st = object_trips.next();
				if(!st.getPredicate().equals(RDF.type) && !st.getPredicate().equals(RDFS.label)){
					// Reads label, type and comment of every candidate subject. This also throws
					// RuntimeException when a subject has more than one of any of them.
					JSONObject o=getInstanceLabelType(st.getSubject().getURI(),model);
					String subjectType;
					try{subjectType=o.getString(TYPE);}catch(JSONException e){subjectType=OTHER_TYPES;}
					// The type match is checked first, so non-matching subjects do not advance
					// count, and the page offset is measured in matching subjects.
					if(type.equals(subjectType) && count++ >= obs){
						obs++;
						JSONArray subjects=new JSONArray();
						JSONObject subject=new JSONObject();
						JSONObject predicate=new JSONObject();
						boolean found=false;
						for(int i=0; i<predicates.length(); i++){
							JSONObject ob = (JSONObject) predicates.get(i);
							if(ob.getString(PREDICATE).equals(st.getPredicate().toString())){
								predicate=ob;
								subjects=(JSONArray) ob.get(SUBJECTS);
								found=true;
								break;
							}
						}
						RDFNode subjNode=st.getSubject();
						subject.put(SUBJECT_RESOURCE, subjNode);
						subject.put(SUBJECT_RESOURCE_SHORT, model.shortForm(((Resource)subjNode).getURI()));
						// Reuses the label already fetched in o instead of calling findLabel
						// again. optString yields null when the subject has no label.
						String subjectLabel = o.optString(LABEL, null);
						if(subjectLabel!=null)
							subject.put(SUBJECT_LABEL,subjectLabel);
						subjects.put(subject);
						if(!found){
							predicate.put(PREDICATE, st.getPredicate().toString());
							predicate.put(PREDICATE_SHORT, model.shortForm(st.getPredicate().getURI()));
							predicate.put(SUBJECTS, subjects);
							predicates.put(predicate);
						}
					}
				}
			}
		}
		ret.put(OBJECT_TRIPLES, predicates);
		return ret;
	}

	/**
	 * Summary of all incoming statements. It returns per-predicate entries holding up to RPP
	 * sample subjects, instance_count and page_count. Every statement is read, so the cost grows
	 * with the number of incoming links.
	 */
	private static JSONObject createJSONObjectObjectFirstPage(StmtIterator object_trips, Model model) throws JSONException {
		JSONObject ret = new JSONObject();
		JSONArray predicates=new JSONArray();
		if(object_trips!=null)
			while (object_trips.hasNext()) {
				Statement st = object_trips.next();
				if(!st.getPredicate().equals(RDF.type) && !st.getPredicate().equals(RDFS.label)){
					JSONArray subjects=new JSONArray();
					JSONObject subject=new JSONObject();
					JSONObject predicate=new JSONObject();
					boolean found=false;
					for(int i=0; i<predicates.length(); i++){
						JSONObject ob = (JSONObject) predicates.get(i);
						if(ob.getString(PREDICATE).equals(st.getPredicate().toString())){
							predicate=ob;
							subjects=(JSONArray) ob.get(SUBJECTS);
							found=true;
							break;
						}
					}
					RDFNode subjNode=st.getSubject();
					subject.put(SUBJECT_RESOURCE, subjNode);
					subject.put(SUBJECT_RESOURCE_SHORT,model.shortForm(((Resource)subjNode).getURI()));
					String subjectLabel = findLabel(st.getSubject(), model);
					if(subjectLabel!=null)
						subject.put(SUBJECT_LABEL,subjectLabel);
					// The sample is capped at RPP subjects, while instance_count keeps counting
					// all of them.
					if(subjects.length()<RPP)
						subjects.put(subject);
					if(!found){
						predicate.put(PREDICATE, st.getPredicate().toString());
						predicate.put(PREDICATE_SHORT, model.shortForm(st.getPredicate().getURI()));
						predicate.put(SUBJECTS, subjects);
						predicate.put(INSTANCE_COUNT, 1);
						// Starts at one page. Later hits recompute it as ceil(count / RPP), e.g.
						// the 11th subject makes it 2.
						predicate.put(PAGE_COUNT, 1);
						predicates.put(predicate);
					}else{
						int count=predicate.getInt(INSTANCE_COUNT)+1;
						predicate.put(INSTANCE_COUNT, count);
						predicate.put(PAGE_COUNT, (count%RPP==0)?(count/RPP):(count/RPP+1));
					}
				}
			}
		ret.put(OBJECT_TRIPLES, predicates);
		return ret;
	}
	
	/**
	 * Summary of incoming statements by predicate and then by subject type. Each predicate entry
	 * holds instance_count and page_count plus a subjects_types array whose entries carry their
	 * own count and pages, ready to request type-filtered pages.
	 */
	private static JSONObject createJSONObjectObjectFirstPageGroup(StmtIterator object_trips, Model model) throws JSONException {
		JSONObject ret = new JSONObject();
		JSONArray predicates=new JSONArray();
		if(object_trips!=null)
			while (object_trips.hasNext()) {
				Statement st = object_trips.next();
				if(!st.getPredicate().equals(RDF.type) && !st.getPredicate().equals(RDFS.label)){
					JSONArray subjects_types=new JSONArray();
					JSONObject subject_type=new JSONObject();
					JSONObject predicate=new JSONObject();
					boolean found=false;
					for(int i=0; i<predicates.length(); i++){
						JSONObject ob = (JSONObject) predicates.get(i);
						if(ob.getString(PREDICATE).equals(st.getPredicate().toString())){
							predicate=ob;
							subjects_types=(JSONArray) ob.get(SUBJECTS_TYPES);
							found=true;
							break;
						}
					}
					// The subject's type comes from getInstanceLabelType, so a subject with
					// several rdf:type statements raises RuntimeException here.
					JSONObject o=getInstanceLabelType(st.getSubject().getURI(),model);
					String subjectType;
					// A subject with no rdf:type is grouped under OTHER_TYPES.
					try{subjectType=o.getString(TYPE);}catch(JSONException e){subjectType=OTHER_TYPES;}
					if(subjectType!=null){
						subject_type.put(SUBJECT_TYPE, subjectType);
						subject_type.put(SUBJECT_TYPE_SHORT, model.shortForm(subjectType));
					}
					boolean foundT=false;
					// Finds the existing group for this type by exact string match. A group is
					// only added when none matches, so there is at most one per type.
					for(int i=0; i<subjects_types.length(); i++){
						JSONObject ob = (JSONObject) subjects_types.get(i);
						if(ob.getString(SUBJECT_TYPE).equals(subjectType)){
							foundT=true;
							subject_type=ob;
						}
					}
					// The first subject of a type creates the group with 1 instance on 1 page.
					// Later subjects raise the count and recompute pages as ceil(count / RPP).
					if(!foundT){
						subject_type.put(INSTANCE_COUNT, 1);
						subject_type.put(PAGE_COUNT, 1);
						subjects_types.put(subject_type);
					}else{
						int count=subject_type.getInt(INSTANCE_COUNT)+1;
						subject_type.put(INSTANCE_COUNT, count);
						subject_type.put(PAGE_COUNT, (count%RPP==0)?(count/RPP):(count/RPP+1));
					}
					// The predicate-level count covers all types together, so it equals the sum of
					// its type groups' counts.
					if(!found){
						predicate.put(PREDICATE, st.getPredicate().toString());
						predicate.put(PREDICATE_SHORT, model.shortForm(st.getPredicate().getURI()));
						predicate.put(SUBJECTS_TYPES, subjects_types);
						predicate.put(INSTANCE_COUNT, 1);
						predicate.put(PAGE_COUNT, 1);
						predicates.put(predicate);
					}else{
						int count=predicate.getInt(INSTANCE_COUNT)+1;
						predicate.put(INSTANCE_COUNT, count);
						predicate.put(PAGE_COUNT, (count%RPP==0)?(count/RPP):(count/RPP+1));
					}
				}
			}
		ret.put(OBJECT_TRIPLES, predicates);
		return ret;
	}

	/**
	 * Summary of outgoing statements. Resource objects are counted per predicate and per object
	 * type in objects_types. Literal values are listed as in the first-page builder, with at most
	 * RPP per predicate.
	 */
	private static JSONObject createJSONObjectSubjectFirstPageGroup(StmtIterator subject_trips, Model model) throws JSONException {
		JSONObject ret = new JSONObject();
		JSONArray predicates_op =new JSONArray();
		JSONArray predicates_dp =new JSONArray();
		if(subject_trips!=null)
			while (subject_trips.hasNext()) {
				Statement st = subject_trips.next();
				if(!st.getPredicate().equals(RDF.type) && !st.getPredicate().equals(RDFS.label))
					if(st.getObject() instanceof Resource){
						JSONArray objects_types=new JSONArray();
						JSONObject object_type=new JSONObject();
						JSONObject predicate=new JSONObject();
						boolean found=false;
						for(int i=0; i<predicates_op.length(); i++){
							JSONObject ob = (JSONObject) predicates_op.get(i);
							Object predObject=ob.get(PREDICATE);
							predObject.toString();
							predObject.getClass().toString();
							if(ob.getString(PREDICATE).equals(st.getPredicate().toString())){
								predicate=ob;
								objects_types=(JSONArray) ob.get(OBJECTS_TYPES);
								found=true;
								break;
							}
						}
						// Reads the object's label, type and comment. This throws RuntimeException
						// if the object has several types, labels or comments.
						JSONObject o=getInstanceLabelType(((Resource)st.getObject()).getURI(),model);
						String objectType;
						try{objectType=o.getString(TYPE);}catch(JSONException e){objectType=OTHER_TYPES;}
						if(objectType!=null){
							object_type.put(OBJECT_TYPE, objectType);
							object_type.put(OBJECT_TYPE_SHORT, model.shortForm(objectType));
						}
						boolean foundT=false;
						for(int i=0; i<objects_types.length(); i++){
							JSONObject ob = (JSONObject) objects_types.get(i);
							if(ob.getString(OBJECT_TYPE).equals(objectType)){
								foundT=true;
								object_type=ob;
							}
						}
						// Per-type count and pages work as in
						// createJSONObjectObjectFirstPageGroup. For example, 12 objects of one
						// type give instance_count 12 and page_count 2.
						if(!foundT){
							object_type.put(INSTANCE_COUNT, 1);
							object_type.put(PAGE_COUNT, 1);
							objects_types.put(object_type);
						}else{
							int count=object_type.getInt(INSTANCE_COUNT)+1;
							object_type.put(INSTANCE_COUNT, count);
							object_type.put(PAGE_COUNT, (count%RPP==0)?(count/RPP):(count/RPP+1));
						}
						if(!found){
							predicate.put(PREDICATE, st.getPredicate().toString());
							predicate.put(PREDICATE_SHORT, model.shortForm(st.getPredicate().getURI()));
							predicate.put(OBJECTS_TYPES, objects_types);
							predicate.put(INSTANCE_COUNT, 1);
							predicates_op.put(predicate);
						}else{
							int count=predicate.getInt(INSTANCE_COUNT)+1;
							predicate.put(INSTANCE_COUNT, count);
							predicate.put(PAGE_COUNT, (count%RPP==0)?(count/RPP):(count/RPP+1));
						}
					}else{
						// Literal values are listed directly, because a per-type grouping does not
						// apply to them.
						JSONArray objects=new JSONArray();
						JSONObject object=new JSONObject();
						JSONObject predicate=new JSONObject();
						boolean found=false;
						for(int i=0; i<predicates_dp.length(); i++){
							JSONObject ob = (JSONObject) predicates_dp.get(i);
							if(ob.getString(PREDICATE).equals(st.getPredicate().toString())){
								predicate=ob;
								objects=(JSONArray) ob.get(OBJECTS);
								found=true;
								break;
							}
						}
						object.put(OBJECT_LITERAL, st.getObject());
						String objectLabel = findLabel(st.getObject(), model);
						if(objectLabel!=null)
							object.put(OBJECT_LABEL,objectLabel);
						if(objects.length()<RPP)
							objects.put(object);
						if(!found){
							predicate.put(PREDICATE, st.getPredicate().toString());
							predicate.put(PREDICATE_SHORT, model.shortForm(st.getPredicate().getURI()));
							predicate.put(OBJECTS, objects);
							predicate.put(INSTANCE_COUNT, 1);
							predicate.put(PAGE_COUNT, 1);
							predicates_dp.put(predicate);
						}else{
							int count=predicate.getInt(INSTANCE_COUNT)+1;
							predicate.put(INSTANCE_COUNT, count);
							predicate.put(PAGE_COUNT, (count%RPP==0)?(count/RPP):(count/RPP+1));
						}
					}
			}
		ret.put(SUBJECT_OBJECT_PROPERTIES, predicates_op);
		ret.put(SUBJECT_DATA_PROPERTIES, predicates_dp);
		return ret;
	}

	/**
	 * Builds the JSON for getInstanceLabelType. accumulate is used for each key, but each loop
	 * throws as soon as a second statement exists, so every key ends up with a single value and
	 * never an array.
	 */
	private static JSONObject createJSONObjectLabelType(Resource res, StmtIterator labels, StmtIterator types, StmtIterator comments, Model model) throws JSONException {
		JSONObject ret = new JSONObject();
		ret.accumulate(IRI_SHORT,model.shortForm(res.getURI()));
		boolean moreThanOneLabel=false;
		// The flag is checked before reading the next statement, so one statement passes and a
		// second one raises the exception.
		while(labels.hasNext()){
			if(moreThanOneLabel)
				throw new RuntimeException("There cannot be more than one label for a single instance");
			Statement st = labels.next();
			ret.accumulate(LABEL,(st.getObject()).toString());
			moreThanOneLabel=true;
		}
		boolean moreThanOneType=false;
		while(types.hasNext()){
			if(moreThanOneType)
				throw new RuntimeException("There cannot be more than one type for a single instance");
			Statement st = types.next();
			RDFNode typeNode=st.getObject();
			ret.accumulate(TYPE,typeNode.toString());
			// The rdf:type object is cast to Resource. A literal type value would fail this cast
			// with ClassCastException, which the caller's JSONException handler does not catch.
			ret.accumulate(TYPE_SHORT,model.shortForm(((Resource)typeNode).getURI()));
			moreThanOneType=true;
		}
		boolean moreThanOneComment=false;
		while(comments.hasNext()){
			if(moreThanOneComment)
				throw new RuntimeException("There cannot be more than one comment for a single instance");
			RDFNode commentNode=comments.next().getObject();
			ret.accumulate(COMMENT,commentNode.toString());
			moreThanOneComment=true;
		}
		return ret;
	}


	/**
	 * Returns the single rdfs:label of a resource, or null when it has none or when the node is a
	 * literal. A second label raises RuntimeException.
	 */
	private static String findLabel(RDFNode rdfNode, Model model) {
		// Literals cannot be subjects of label statements, and the cast below needs a Resource.
		if(rdfNode instanceof Literal)
			return null;
		String ret=null;
		StmtIterator labels = model.listStatements(new SimpleSelector((Resource)rdfNode, RDFS.label, (RDFNode) null));
		boolean moreThanOneLabel=false;
		while(labels.hasNext()){
			if(moreThanOneLabel)
				throw new RuntimeException("There cannot be more than one label for a single instance");
			// The label is the node's toString, so for a Jena literal it can include a language
			// tag or datatype suffix along with the text.
			ret=labels.next().getObject().toString();
			moreThanOneLabel=true;
		}
		return ret;
	}

	/**
	 * Serializes the IRI's neighbourhood: every statement with it as subject or as object, copied
	 * into a fresh model and written in the RDF syntax named by lang.
	 */
	public static String getResource(String iri, Model model, String lang) {
		Resource res = model.createResource(iri);
		StmtIterator subject_trips = model.listStatements(new SimpleSelector(res, null, (RDFNode) null));
		StmtIterator object_trips = model.listStatements(new SimpleSelector((Resource) null, null, res));
		Model ret = ModelFactory.createDefaultModel();
		// A model is a set of triples, so a statement that has the IRI as both subject and object,
		// found by both selectors, is stored once.
		ret.add(subject_trips);
		ret.add(object_trips);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Output goes to an in-memory buffer and is turned into a String with the platform default
		// charset.
		ret.write(baos,lang);
		return baos.toString();
	}
	
	/**
	 * Compared with lang through String.equals, so only the exact upper-case "CSV" selects the
	 * SELECT-to-CSV path.
	 */
	private static final Object CSV="CSV";

	/**
	 * Parses and runs a SPARQL query over the model. With lang "CSV" the query must be a SELECT
	 * and its rows are written as CSV. Any other lang runs it as a CONSTRUCT and writes the
	 * resulting model in that RDF syntax.
	 */
	public static String executeQuery(String queryS, Model model, String lang) {
		Query query = QueryFactory.create(queryS);
		QueryExecution qe = QueryExecutionFactory.create(query, model);
		// lang must not be null, since equals is called on it.
		if(lang.equals(CSV)){
			ResultSet results = qe.execSelect();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ResultSetFormatter.outputAsCSV(baos, results);
			qe.close();
			return baos.toString();
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// A query that is not a CONSTRUCT fails here, before the writer runs.
		Model m = qe.execConstruct();
		m.write(baos,lang);
		qe.close();
		return baos.toString();
	}

	/**
	 * Maps each instance of the given class to its IRI, keyed by its label with the "Provincia di
	 * " prefix removed.
	 */
	public static JSONObject extractProvince(Model model, String provinciaType) throws JSONException {
		Resource prov=model.createResource(provinciaType);
		StmtIterator trips = model.listStatements(new SimpleSelector((Resource) null, RDF.type, prov));
		JSONObject json=new JSONObject();
		while(trips.hasNext()){
			Resource r=trips.next().getSubject();
			// Every instance must have exactly one label: with none, findLabel returns null and
			// replace throws NullPointerException. Two instances with the same stripped label keep
			// only the last IRI put.
			json.put(findLabel(r, model).replace("Provincia di ",""), r.getURI());
		}
		return json;
	}

	/**
	 * Logs the request and reports whether the IRI, with any recognised RDF file extension
	 * removed, occurs in the model as a resource or as a property.
	 */
	public static boolean containsIri(Model model, String iri, String ip) {
		String[] extensions={".rdf", ".ntriples", ".n3", ".ttl" };
		boolean noExt=true;
		// Only the first matching extension is stripped. For example, ".../Comune/001.ttl" becomes
		// ".../Comune/001" and is logged with type "ttl", while an IRI with no listed extension is
		// logged as type "html".
		for (int i=0; i<extensions.length; i++){
			if(iri.endsWith(extensions[i])){
				iri=iri.substring(0,iri.length()-extensions[i].length());
				LOGGER.info("iri: "+iri+" type: "+extensions[i].substring(1)+" ip: "+ip);
				noExt=false;
				break;
			}
		}
		if(noExt)
			LOGGER.info("iri: "+iri+" type: html"+" ip: "+ip);
		// containsResource checks whether the node appears in any statement of the model, so
		// creating the Resource and Property objects here does not add anything to it.
		if(!model.containsResource(model.createResource(iri)) && !model.containsResource(model.createProperty(iri)))
			return false;
		return true;
	}
	
	/**
	 * Demonstration entry point: loads an N-Triples file and prints page 0 of the municipalities
	 * linked to one province, with the variato flag set on those having a variation statement.
	 */
	public static void main(String args[]) throws Exception {
		Model model = ModelFactory.createDefaultModel();
		model.read("file:///home/user/Desktop/rdf/latest/enti_territoriali.nt","N-TRIPLE");
		String iri1="http://data.example/ontology/Provincia/032";
		System.out.println(getObjectPredicatePageTypeVariato(iri1, "http://data.example/ontology/ha_provincia", "http://data.example/ontology/Comune","http://data.example/opendataontology/est_variato_in", model, 0));
	}
	
	/**
	 * Initializes the static web-service wrapper from a properties file and copies every prefix of
	 * its TBox into the namespace map of a new model.
	 */
	public static void main1(String args[]){

		MastroWSWrapperStatic.init("/opt/mastro/mastro.properties");

		Model newModel = ModelFactory.createDefaultModel();

		PrefixManager pm = MastroWSWrapperStatic.mastro.getTBox().getAlphabet().getPrefixManager();
		// Prefix names carry a trailing colon that Jena prefix names do not use, so it is removed.
		// A prefix whose namespace lookup fails is printed and skipped, and the loop goes on.
		for (String prefix: pm.getPrefixes()) {
			try {
				newModel.setNsPrefix(prefix.replace(":",""),pm.getNamespace(prefix));
			} catch (PrefixManagerException e) {
				e.printStackTrace();
			}
		}
	}

	
}
