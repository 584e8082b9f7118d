package it.uniroma1.dis.mastro.ws.api;

import it.uniroma1.dis.mastro.api.exceptions.MastroRuntimeException;
import it.uniroma1.dis.mastro.api.impl.MastroAPI;
import it.uniroma1.dis.mastro.api.tools.HTMLFormatter;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.jws.WebMethod;
import javax.jws.WebParam;

/**
 * Web service wrapper around the Mastro API.
 */
public class MastroWSWrapperAnnotated  {

	private MastroAPI mastro;

	private boolean ready = false;

	@WebMethod
	public int resetConsistencyCheckStatus() {
		addLogMessage("MWS","CALL","resetConsistencyCheckStatus");
		if (ready) {
			try {
				mastro.resetConsistencyCheckStatus();
				addLogMessage("MWS","RESULT", " Done!");
				return 1;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else
			throw new RuntimeException("System is not ready!");
	}

	@WebMethod
	public List<String> getConsistencyCheckWitnessesById(@WebParam(name = "id") String id) {
		addLogMessage("MWS","CALL","getConsistencyCheckWitnessesById");
		if (ready) {
			try {			
				List<String> witn = mastro.getConsistencyCheckWitnessesById(id);	
				addLogMessage("MWS","RESULT", "" + witn);
				return witn;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else
			throw new RuntimeException("System is not ready!");
	}

	@WebMethod
	public String getMappingsABoxType() {
		addLogMessage("MWS","CALL","getMappingsABoxType ");
		if (ready) {
			try {			
				String witn = mastro.getMappingsABoxType();	
				addLogMessage("MWS","RESULT", "" + witn);
				return witn;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else
			throw new RuntimeException("System is not ready!");

	}
	
	@WebMethod
	public String getConsistencyCheckQueryById(@WebParam(name = "id") String id) {
		addLogMessage("MWS","CALL", "getConsistencyCheckQueryById " + id);
		if (ready) {
			try {			
				String witn = mastro.getConsistencyCheckQueryById(id);
				addLogMessage("MWS","RESULT", "" +  witn);
				return witn;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else
			throw new RuntimeException("System is not ready!");

	}

	@WebMethod
	public String[] getConsistencyCheckConstraintsIds() {
		addLogMessage("MWS","CALL", "getConsistencyCheckConstraintsIds");
		if (ready) {
			try {
				Set<String> witn = mastro.getConsistencyCheckConstraintsIds();
				List<String> ww = new LinkedList<String>();
				ww.addAll(witn);
				Collections.sort(ww);
				String[] w = ww.toArray(new String[ww.size()]);
				addLogMessage("MWS","RESULT", "" + Arrays.toString(w));
				return w;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else
			throw new RuntimeException("System is not ready!");

	}

	@WebMethod
	public String[] getRelevantRoles(@WebParam(name = "conceptName") String conceptName){
		addLogMessage("MWS","CALL","getRelevantRoles");
		if (ready) {
			try {			
				List<String> rel = mastro.getRelevantRoles(conceptName);
				Collections.sort(rel);
				addLogMessage("MWS","RESULT", "" + rel);
				return rel.toArray(new String[rel.size()]);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else
			throw new RuntimeException("System is not ready!");

	}

	@WebMethod
	public String[] getRelevantAttributes(@WebParam(name = "conceptName") String conceptName) {
		addLogMessage("MWS","CALL","getRelevantAttributes");
		if (ready) {
			try {			
				List<String> rel = mastro.getRelevantAttributes(conceptName);
				Collections.sort(rel);
				addLogMessage("MWS","RESULT", "" + rel);
				return rel.toArray(new String[rel.size()]);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else
			throw new RuntimeException("System is not ready!");

	}

	@WebMethod
	public String[] getOwlAxiomsByConcept(@WebParam(name = "conceptName") String conceptName) {
		addLogMessage("MWS","CALL","getOwlAxiomsByConcept");
		if (ready) {
			try {			
				List<String> rel = mastro.getOwlAxiomsByConcept(conceptName);	
				Collections.sort(rel);
				addLogMessage("MWS","RESULT", "" + rel);
				List<String> conv = new LinkedList<String>();
				for (String ax: rel)
					conv.add(HTMLFormatter.formatOWLAxiom(ax));
				return conv.toArray(new String[ conv.size()]);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else
			throw new RuntimeException("System is not ready!");

	}

	@WebMethod
	public String[] getOwlAxiomsByRole(@WebParam(name = "roleName") String roleName) {
		addLogMessage("MWS","CALL","getOwlAxiomsByRole");
		if (ready) {
			try {			
				List<String> rel = mastro.getOwlAxiomsByRole(roleName);	
				Collections.sort(rel);
				addLogMessage("MWS","RESULT", "" + rel);				
				List<String> conv = new LinkedList<String>();
				for (String ax: rel)
					conv.add(HTMLFormatter.formatOWLAxiom(ax));
				return conv.toArray(new String[ conv.size()]);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else
			throw new RuntimeException("System is not ready!");

	}

	@WebMethod
	public String[] getOwlAxiomsByConcetpAttribute(@WebParam(name = "attributeName") String attributeName) {
		addLogMessage("MWS","CALL","getOwlAxiomsByConcetpAttribute");
		if (ready) {
			try {
				List<String> rel = mastro.getOwlAxiomsByConceptAttribute(attributeName);	
				Collections.sort(rel);
				addLogMessage("MWS","RESULT", "" + rel);				
				List<String> conv = new LinkedList<String>();
				for (String ax: rel)
					conv.add(HTMLFormatter.formatOWLAxiom(ax));
				return conv.toArray(new String[ conv.size()]);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else
			throw new RuntimeException("System is not ready!");

	}

	@WebMethod
	public String[] getNonOwlAxiomsByConcept(@WebParam(name = "conceptName") String conceptName) {
		addLogMessage("MWS","CALL","getNonOwlAxiomsByConcept");
		if (ready) {
			try {			
				List<String> rel = mastro.getNonOwlAxiomsByConcept(conceptName);	
				Collections.sort(rel);
				addLogMessage("MWS","RESULT", "" + rel);
				return rel.toArray(new String[rel.size()]);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else
			throw new RuntimeException("System is not ready!");

	}

	@WebMethod
	public String[] getNonOwlAxiomsByRole(@WebParam(name = "roleName") String roleName) {
		addLogMessage("MWS","CALL","getNonOwlAxiomsByRole");
		if (ready) {
			try {
				List<String> rel = mastro.getNonOwlAxiomsByRole(roleName);	
				Collections.sort(rel);
				addLogMessage("MWS","RESULT", "" + rel);
				return rel.toArray(new String[rel.size()]);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else
			throw new RuntimeException("System is not ready!");

	}

	@WebMethod
	public String[] getNonOwlAxiomsByConcetpAttribute(@WebParam(name = "attributeName") String attributeName) {
		addLogMessage("MWS","CALL","getNonOwlAxiomsByConcetpAttribute");
		if (ready) {
			try {			
				List<String> rel = mastro.getNonOwlAxiomsByConceptAttribute(attributeName);		
				Collections.sort(rel);
				addLogMessage("MWS","RESULT", "" + rel);
				return rel.toArray(new String[rel.size()]);
			} catch (Throwable t) {		
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else
			throw new RuntimeException("System is not ready!");

	}

	@WebMethod
	public String[] getRootEquivalentConcepts() {
		addLogMessage("MWS","CALL","getRootEquivalentConcepts");
		if (ready) {
			try {			
				List<String> rel = mastro.getRootEquivalentConcepts();	
				Collections.sort(rel);
				addLogMessage("MWS","RESULT", "" + rel);
				return rel.toArray(new String[rel.size()]);
			} catch (Throwable t) {		
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else
			throw new RuntimeException("System is not ready!");

	}

	@WebMethod
	public String[] getRootEquivalentRoles() {
		addLogMessage("MWS","CALL","getRootEquivalentRoles");
		if (ready) {
			try {			
				List<String> rel = mastro.getRootEquivalentRoles();
				Collections.sort(rel);
				addLogMessage("MWS","RESULT", "" + rel);
				return rel.toArray(new String[rel.size()]);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else
			throw new RuntimeException("System is not ready!");

	}

	@WebMethod
	public String[] getRootEquivalentAttributes() {
		addLogMessage("MWS","CALL","getRootEquivalentAttributes");
		if (ready) {
			try {			
				List<String> rel = mastro.getRootEquivalentAttributes();		
				Collections.sort(rel);
				addLogMessage("MWS","RESULT", "" + rel);
				return rel.toArray(new String[rel.size()]);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else
			throw new RuntimeException("System is not ready!");

	}

	@WebMethod
	public String[] getChildrenEquivalentConcepts(@WebParam(name = "father") String father){
		addLogMessage("MWS","CALL","getChildrenEquivalentConcepts");
		if (ready) {
			try {			
				List<String > rel = mastro.getChildrenEquivalentConcepts(father);
				Collections.sort(rel);
				addLogMessage("MWS","RESULT", "" + rel);
				return rel.toArray(new String[rel.size()]);

			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else
			throw new RuntimeException("System is not ready!");

	}

	@WebMethod
	public String[] getChildrenEquivalentRoles(@WebParam(name = "father") String father) {
		addLogMessage("MWS","CALL","getChildrenEquivalentRoles");
		if (ready) {
			try {			
				List<String> rel = mastro.getChildrenEquivalentRoles(father);
				Collections.sort(rel);
				addLogMessage("MWS","RESULT", "" + rel);
				return rel.toArray(new String[rel.size()]);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else
			throw new RuntimeException("System is not ready!");
	}

	@WebMethod
	public String[] getChildrenEquivalentAttributes(@WebParam(name = "father") String father) {
		addLogMessage("MWS","CALL","getChildrenEquivalentAttributes");
		if (ready) {
			try {			
				List<String> rel = mastro.getChildrenEquivalentConceptAttributes(father);
				Collections.sort(rel);
				addLogMessage("MWS","RESULT", "" + rel);
				return rel.toArray(new String[rel.size()]);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else
			throw new RuntimeException("System is not ready!");

	}

	@WebMethod
	public boolean isEmptyConcept(@WebParam(name = "conceptName") String conceptName) {
		addLogMessage("MWS","CALL","isEmptyConcept");
		if (ready) {
			try {			
				boolean rel = mastro.isEmptyConcept(conceptName);	
				addLogMessage("MWS","RESULT", "" + rel);
				return rel;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else
			throw new RuntimeException("System is not ready!");

	}

	@WebMethod
	public boolean isEmptyRole(@WebParam(name = "roleName") String roleName) {
		addLogMessage("MWS","CALL","isEmptyRole");
		if (ready) {
			try {			
				boolean rel = mastro.isEmptyRole(roleName);	
				addLogMessage("MWS","RESULT", "" + rel);
				return rel;			
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else
			throw new RuntimeException("System is not ready!");
	}

	@WebMethod
	public boolean isEmptyAttribute(@WebParam(name = "attributeName") String attributeName) {
		addLogMessage("MWS","CALL","isEmptyAttribute");
		if (ready) {
			try {			
				boolean rel = mastro.isEmptyAttribute(attributeName);	
				addLogMessage("MWS","RESULT", "" + rel);
				return rel;			
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else
			throw new RuntimeException("System is not ready!");

	}

	@WebMethod
	public String[] getEmptyConcepts() {
		addLogMessage("MWS","CALL","getEmptyConcepts");
		if (ready) {
			try {			
				List<String > rel = mastro.getEmptyConcepts();
				Collections.sort(rel);
				addLogMessage("MWS","RESULT", "" + rel);
				return rel.toArray(new String[rel.size()]);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}						
		} else
			throw new RuntimeException("System is not ready!");

	}

	@WebMethod
	public String[] getEmptyRoles() {
		addLogMessage("MWS","CALL","getEmptyRoles");
		if (ready) {
			try {			
				List<String> rel = mastro.getEmptyRoles();
				Collections.sort(rel);
				addLogMessage("MWS","RESULT", "" + rel);
				return rel.toArray(new String[rel.size()]);
			} catch (Throwable t) {	
				addErrorMessage(t);
				throw new RuntimeException(t);
			}		
		} else
			throw new RuntimeException("System is not ready!");
	}

	@WebMethod
	public String[] getEmptyAttributes() {
		addLogMessage("MWS","CALL","getEmptyAttributes");
		if (ready) {
			try {			
				List<String> rel = mastro.getEmptyAttributes();		
				Collections.sort(rel);
				addLogMessage("MWS","RESULT", "" + rel);
				return rel.toArray(new String[rel.size()]);
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else
			throw new RuntimeException("System is not ready!");

	}

	@WebMethod
	public int getLogSize() {
		try {
			int ls = mastro.getLogSize();
			return ls;
		} catch (Throwable t) {
			t.printStackTrace();
			return 0;
		}
	}

	@WebMethod
	public String[] getLogLines(@WebParam(name = "start") int start, @WebParam(name = "size") int size) {
		try {
			List<String> lines = mastro.getLogLines(start, size);
			return lines.toArray(new String[lines.size()]);
		} catch (Throwable t) {
			t.printStackTrace();
			return new String[]{"Some errors occurred!" };
		}

	}

	@WebMethod
	public int loadProject(@WebParam(name = "path") String path) {

		addLogMessage("MWS","CALL","loading project from folder " + path);
		File spec = new File(path);
		if (spec.exists() && spec.isDirectory()) {

			String fileWithPath = path;

			if (fileWithPath.endsWith(File.separator)) {
				fileWithPath += ("mastro.properties"); 
			} else {
				fileWithPath += (File.separator + "mastro.properties");
			}

			File fileSpec = new File(fileWithPath);
			if (fileSpec.exists()) {

				addLogMessage("MWS","CALL","loading project from specification file " + fileWithPath);

				boolean loaded = init(fileWithPath);

				addLogMessage("MWS","RESULT", "" + loaded);

				ready = loaded;

				return 1;
			} else {
				addLogMessage("MWS","RESULT", "Cannot find specification file " + fileWithPath);
				throw new MastroRuntimeException("Cannot find specification file " + fileWithPath);
			}
		} else {
			addLogMessage("MWS","RESULT", "Cannot find specification directory " + path);
			throw new MastroRuntimeException("Cannot find specification directory " + path);
		}
	}

	@WebMethod
	public int loadProjectFromFile(@WebParam(name = "mastroPropFilePath") String mastroPropFilePath) {

		addLogMessage("MWS","CALL","loading project from folder " + mastroPropFilePath);
		File spec = new File(mastroPropFilePath);
		if (spec.exists() ) {

			addLogMessage("MWS","CALL","loading project from specification file " + mastroPropFilePath);

			boolean loaded = init(mastroPropFilePath);

			addLogMessage("MWS","RESULT", "" + loaded);

			ready = loaded;

			return 1;

		} else {
			addLogMessage("MWS","RESULT", "Cannot find specification file " + mastroPropFilePath);
			throw new MastroRuntimeException("Cannot find specification file " + mastroPropFilePath);
		}
	}

	@WebMethod
	public boolean loadFile(@WebParam(name = "name") String name, @WebParam(name = "content") String content) {
		addLogMessage("MWS","CALL","loadFile " + name);
		boolean res = mastro.loadFile(name, content);
		addLogMessage("MWS","RESULT",  "" + res);
		return res;
	}

	@WebMethod
	public boolean updateTBoxFile(@WebParam(name = "name") String name ) {
		addLogMessage("MWS","CALL","updateTBoxFile " + name);
		boolean res = mastro.updateTBoxFile(name);
		addLogMessage("MWS","RESULT",  "" + res);
		return res;
	}

	@WebMethod
	public int reset() {
		addLogMessage("MWS","CONFIG","Resetting system");

		if(mastro != null){
			mastro.reset();
		}

		ready = false;		
		return 1;
	}

	@WebMethod
	public boolean isReady() {
		addLogMessage("MWS","CONFIG", "System is ready? "+ready);
		return ready;
	}

	@WebMethod
	public boolean areOWLFilesDifferent(@WebParam(name = "file1") String file1, @WebParam(name = "file2") String file2){
		addLogMessage("MWS","CALL","areOWLFileDifferent " +  file1 + ", " + file2);
		if (ready) {
			try {
				boolean res = mastro.areOWLFilesDifferent(file1, file2);
				addLogMessage("MWS","RESULT",  "" + res);
				return res;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else 
			throw new RuntimeException("System is not ready!");
	}

	@WebMethod
	public boolean hasConceptChanged(@WebParam(name = "concept") String concept){
		addLogMessage("MWS","CALL","hasConceptChanged " +  concept);
		if (ready) {
			try {
				boolean res = mastro.hasConceptChanged(concept);
				addLogMessage("MWS","RESULT",  "" + res);
				return res;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else 
			throw new RuntimeException("System is not ready!");
	}

	@WebMethod
	public boolean hasRoleChanged(@WebParam(name = "role") String role){
		addLogMessage("MWS","CALL","hasRoleChanged " +  role);
		if (ready) {
			try {
				boolean res = mastro.hasRoleChanged(role);
				addLogMessage("MWS","RESULT",  "" + res);
				return res;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		} else 
			throw new RuntimeException("System is not ready!");
	}
	

	
}
