package it.uniroma1.dis.mastro.ws.api;

import it.uniroma1.dis.mastro.api.impl.MastroAPI;
import java.util.Collections;
import java.util.List;

import javax.jws.WebMethod;
import javax.jws.WebParam;

/*
 * Web-service operations that forward calls to the MastroAPI instance,
 * logging each call and its result, and turning failures into runtime exceptions.
 */
public class MastroWSWrapperAnnotated {

	private boolean ready = false;

	@WebMethod
	public boolean hasAttributeChanged (@WebParam(name = "attribute") String attribute)
	{
		addLogMessage("MWS", "CALL", "hasAttributeChanged "+attribute);
		if (ready){
			try{
				boolean res=mastro.hasAttributeChanged(attribute);
				addLogMessage("MWS", "RESULT", res+"");
				return res;
			}
			catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		};
		throw new RuntimeException("System is not ready!");

	}


	@WebMethod()
	public String createTimeStamp() {
		addLogMessage("MWS", "CALL", "createTimeStamp ");
		String ts = mastro.createTimeStamp();
		addLogMessage("MWS", "RESULT", ts + "");
		return ts;
	}

	@WebMethod
	public boolean createFolder(@WebParam(name = "path") String path) {
		addLogMessage("MWS", "CALL", "createFolder " + path);
		boolean res = mastro.createFolder(path);
		addLogMessage("MWS", "RESULT", res + "");
		return res;

	}
	@WebMethod
	public boolean moveFile(@WebParam(name="source") String source,@WebParam(name="target") String target){
		addLogMessage("MWS", "CALL", "moveFile "+source+" -> "+target);
		boolean res=mastro.moveFile(source,target);
		addLogMessage("MWS", "RESULT", res+"");

		return res;
	}
	@WebMethod
	public String getUploadFilePath(){
		addLogMessage("MWS", "CALL", "getUploadFilePath ");
		String res=mastro.getUploadFilePath();
		addLogMessage("MWS", "RESULT", res+"");
		return res;
	}
	@WebMethod
	public String getQueryChannelStatus(@WebParam(name="channel") int channel){
		addLogMessage("MWS", "CALL", "getQueryChannelStatus "+channel);
		if (ready){
		try{
		String res=mastro.getQueryThread(channel).getStatus();
		addLogMessage("MWS", "RESULT", res+"");
		return res;
		}
		catch (Throwable t) {
			addErrorMessage(t);
			throw new RuntimeException(t);
		}
	};
	throw new RuntimeException("System is not ready!");
	}

	@WebMethod
	public String getQueryChannelErrorMessage(@WebParam(name="channel") int channel){
		addLogMessage("MWS", "CALL", "getQueryChannelErrorMessage "+channel);
		if (ready){
		try{
		String res=mastro.getQueryThread(channel).getErrorMessage();
		addLogMessage("MWS", "RESULT", res+"");
		return res;
		}
		catch (Throwable t) {
			addErrorMessage(t);
			throw new RuntimeException(t);
		}
	};	
	throw new RuntimeException("System is not ready!");
	}

	@WebMethod
	public boolean reloadMappings(@WebParam(name="path") String path) {
		addLogMessage("MWS", "CALL", "reloadMappings from file "+path);
		if (ready){
		try {
			boolean res=mastro.reloadMappings(path);
			addLogMessage("MWS", "RESULT", res+"");			
			return res;
		} catch (Throwable t) {
			addErrorMessage(t);
			throw new RuntimeException(t);

		}}
		throw new RuntimeException("System is not ready!");

	}
	
	@WebMethod
	public boolean reloadGraphMLReferences(@WebParam(name = "path") String path) {
		addLogMessage("MWS", "CALL", "reloadGraphMLReferences from file " + path);
		if (ready) {
			try {
				boolean res = mastro.reloadGraphMLReferences(path);
				addLogMessage("MWS", "RESULT", res + "");
				return res;
			} catch (Throwable t) {
				addErrorMessage(t);	
				throw new RuntimeException(t);

			}
		}
		throw new RuntimeException("System is not ready!");
	}
	
	@WebMethod
	public String[] getMastroAxiomsByConcept(@WebParam(name = "conceptName") String conceptName, @WebParam(name = "axiomType") int axiomType, @WebParam(name = "format") boolean format) {
		addLogMessage("MWS", "CALL", "getMastroAxiomsByConcept " + conceptName + ", axiom type " +axiomType+", format "+format);
		if (ready) {
		try {
			List<String> res = mastro.getMastroAxiomsByConcept(conceptName, axiomType, format);
			Collections.sort(res);
			addLogMessage("MWS", "RESULT", res + "");
			return res.toArray(new String[res.size()]);	
		}
		catch (Throwable t) {
			addErrorMessage(t);
			throw new RuntimeException(t);
			
		}
		
		}
	throw new RuntimeException("System is not ready!");
	}

	@WebMethod
	public String[] getMastroAxiomsByRole(@WebParam(name = "roleName") String roleName, @WebParam(name = "axiomType") int axiomType, @WebParam(name = "format") boolean format) {
		addLogMessage("MWS", "CALL", "getMastroAxiomsByRole " + roleName + ", axiom type " + axiomType+", format "+format);
		if (ready) {
		try {
			List<String> res = mastro.getMastroAxiomsByRole(roleName, axiomType, format);
			Collections.sort(res);
			addLogMessage("MWS", "RESULT", res + "");
			return res.toArray(new String[res.size()]);	
		}
		catch (Throwable t) {
			addErrorMessage(t);
			throw new RuntimeException(t);
		}
			
		}
	throw new RuntimeException("System is not ready!");
	}

	@WebMethod
	public String[] getMastroAxiomsByAttribute(@WebParam(name = "attributeName") String attributeName, @WebParam(name = "axiomType") int axiomType, @WebParam(name = "format") boolean format) {
		addLogMessage("MWS", "CALL", "getMastroAxiomsByAttribute " + attributeName + ", axiom type " + axiomType+", format "+format);
		if (ready) {
		try {
			List<String> res = mastro.getMastroAxiomsByAttribute(attributeName, axiomType, format);
			Collections.sort(res);
			addLogMessage("MWS", "RESULT", res + "");
			return res.toArray(new String[res.size()]);	
		}
		catch (Throwable t) {
			addErrorMessage(t);
			throw new RuntimeException(t);
		}
		
		}
	throw new RuntimeException("System is not ready!");
	}

	@WebMethod
	public String[] getMastroDLLiteAxiomsByConcept(@WebParam(name = "conceptName") String conceptName, @WebParam(name = "axiomType") int axiomType, @WebParam(name = "format") boolean format) {
		addLogMessage("MWS", "CALL", "getMastroDLLiteAxiomsByConcept " + conceptName + ", axiom type " + axiomType+", format "+format);
		if (ready){
		try {
			List<String> res = mastro.getMastroDLLiteAxiomsByConcept(conceptName, axiomType, format);
			Collections.sort(res);
			addLogMessage("MWS", "RESULT", res + "");
			return res.toArray(new String[res.size()]);	
		} catch (Throwable t) {
			addErrorMessage(t);
			throw new RuntimeException(t);
		}
			
		}
	throw new RuntimeException("System is not ready!");
	}

	@WebMethod
	public String[] getMastroDLLiteAxiomsByRole(@WebParam(name = "roleName") String roleName, @WebParam(name = "axiomType") int axiomType, @WebParam(name = "format") boolean format) {
		addLogMessage("MWS", "CALL", "getMastroDLLiteAxiomsByRole " + roleName + ", axiom type " +axiomType+", format "+format);
		if (ready) {
		try {
			List<String> res = mastro.getMastroDLLiteAxiomsByRole(roleName, axiomType, format);
			Collections.sort(res);
			addLogMessage("MWS", "RESULT", res + "");
			return res.toArray(new String[res.size()]);	
		}
		catch (Throwable t) {
			addErrorMessage(t);
			throw new RuntimeException(t);
		}
		
		}
		throw new RuntimeException("System is not ready!");
	}

	@WebMethod
	public String[] getMastroDLLiteAxiomsByAttribute(@WebParam(name = "attributeName") String attributeName, @WebParam(name = "axiomType") int axiomType, @WebParam(name = "format") boolean format) {
		addLogMessage("MWS", "CALL", "getMastroDLLiteAxiomsByAttribute " + attributeName + ", axiom type " +axiomType+", format "+format);
		if (ready) {
		try {
			List<String> res = mastro.getMastroDLLiteAxiomsByAttribute(attributeName, axiomType, format);
			Collections.sort(res);
			addLogMessage("MWS", "RESULT", res + "");
			return res.toArray(new String[res.size()]);	
		}
		catch (Throwable t) {
			addErrorMessage(t);
			throw new RuntimeException(t);
		}
			
		}
		throw new RuntimeException("System is not ready!");
	}

	@WebMethod
	public String[] getRelevantMandatoryRoles(@WebParam(name = "conceptName") String conceptName) {

		addLogMessage("MWS", "CALL", "getRelevantMandatoryRoles " + conceptName);
		if (ready) {
		try {
			List<String> res = mastro.getRelevantMandatoryRoles(conceptName);
			Collections.sort(res);
			addLogMessage("MWS", "RESULT", res + "");
			return res.toArray(new String[res.size()]);
		}
		catch (Throwable t) {
			addErrorMessage(t);
			throw new RuntimeException(t);
		}
		
		}
		throw new RuntimeException("System is not ready!");
	}

	@WebMethod
	public String[] getRelevantMandatoryAttributes(@WebParam(name = "conceptName") String conceptName) {

		addLogMessage("MWS", "CALL", "getRelevantMandatoryAttributes " + conceptName);
		if (ready) {
		try {
			List<String> res = mastro.getRelevantMandatoryAttributes(conceptName);
			Collections.sort(res);
			addLogMessage("MWS", "RESULT", res + "");
			return res.toArray(new String[res.size()]);
		} catch (Throwable t) {
			addErrorMessage(t);
			throw new RuntimeException(t);
		}
		
		}
		throw new RuntimeException("System is not ready!");
	}

	@WebMethod
	public String[] getRelevantOptionalAttributes(@WebParam(name = "conceptName") String conceptName) {
		addLogMessage("MWS", "CALL", "getRelevantOptionalAttributes " + conceptName);
		if (ready) {
		try {
			List<String> res = mastro.getRelevantOptionalAttributes(conceptName);
			Collections.sort(res);
			addLogMessage("MWS", "RESULT", res + "");
			return res.toArray(new String[res.size()]);
		} catch (Throwable t) {
			addErrorMessage(t);
			throw new RuntimeException(t);
		}
		
		}
		throw new RuntimeException("System is not ready!");
	}

	@WebMethod
	public String[] getRelevantOptionalRoles(@WebParam(name = "conceptName") String conceptName) {
		addLogMessage("MWS", "CALL", "getRelevantOptionalRoles " + conceptName);
		if (ready) {
		try {
			List<String> res = mastro.getRelevantOptionalRoles(conceptName);
			Collections.sort(res);
			addLogMessage("MWS", "RESULT", res + "");
			return res.toArray(new String[res.size()]);
		}
		catch (Throwable t) {
			addErrorMessage(t);
			throw new RuntimeException(t);
		}
		
		}
		throw new RuntimeException("System is not ready!");
	}

	@WebMethod
	public String[] getConceptGraphMLLinks(@WebParam(name = "concept") String concept) {
		addLogMessage("MWS", "CALL", "getConceptGraphMLLinks "+concept);
		if (ready) {
		try {
			List<String> res = mastro.getConceptGraphMLLinks(concept);
			Collections.sort(res);
			addLogMessage("MWS", "RESULT", res + "");
			return res.toArray(new String[res.size()]);
		} catch (Throwable t) {
			addErrorMessage(t);
			throw new RuntimeException(t);
		}
			
		}
		throw new RuntimeException("System is not ready!");
	}

	@WebMethod
	public String[] getAttributeGraphMLLinks(@WebParam(name = "attribute") String attribute) {
		addLogMessage("MWS", "CALL", "getAttributeGraphMLLinks " + attribute);
		if (ready) {
		try {
			List<String> res = mastro.getAttributeGraphMLLinks(attribute);
			Collections.sort(res);
			addLogMessage("MWS", "RESULT", res + "");
			return res.toArray(new String[res.size()]);
		}
		catch (Throwable t) {
			addErrorMessage(t);
			throw new RuntimeException(t);
		}
		
		}
		throw new RuntimeException("System is not ready!");
	}


	@WebMethod
	public String[] getRoleGraphMLLinks(@WebParam(name = "role") String role) {
		addLogMessage("MWS", "CALL", "getRoleGraphMLLinks "+role);
		if (ready) {
		try {
			List<String> res = mastro.getRoleGraphMLLinks(role);
			Collections.sort(res);
			addLogMessage("MWS", "RESULT", res + "");
			return res.toArray(new String[res.size()]);
		}
		catch (Throwable t) {
			addErrorMessage(t);
			throw new RuntimeException(t);

		}
		
		}
		throw new RuntimeException("System is not ready!");
	}


	@WebMethod
	public boolean hasError() {
		addLogMessage("MWS", "CALL", "hasError()");
		if (ready) {
		try {
			boolean res = mastro.hasError();
			addLogMessage("MWS", "RESULT", res + "");
			return res;
		}
		catch (Throwable t) {
			addErrorMessage(t);
			throw new RuntimeException(t);

		}
		
		}
		throw new RuntimeException("System is not ready!");
	}

	@WebMethod
	public int resetError() {
		addLogMessage("MWS", "CALL", "resetError()");
		if (ready) {
		try {
			mastro.resetError();
			return 1;
		}
		catch (Throwable t) {
			addErrorMessage(t);
			throw new RuntimeException(t);
		}
		}
		throw new RuntimeException("System is not ready!");
	}

	@WebMethod
	public int getPredicateType(@WebParam(name = "name") String name) {
		addLogMessage("MWS", "CALL", "getPredicateType "+name);
		if (ready) {
		try {
			return mastro.getPredicateType(name);
		}
		catch (Throwable t) {
			addErrorMessage(t);
			throw new RuntimeException(t);
		}
		
		}
		throw new RuntimeException("System is not ready!");
	}

	@WebMethod
	public boolean addQuery(@WebParam(name = "id") String id, @WebParam(name = "description") String description, @WebParam(name = "code") String code) {
		addLogMessage("MWS", "CALL", "addQuery " + id+" / "+description+" / "+code);
		if (ready) {
			try {
				boolean res = mastro.addQuery(id, description, code);
				addLogMessage("MWS", "RESULT", " add query " + id + ": " + res);
				return res;
			} catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);

			}
			
			}
		throw new RuntimeException("System is not ready!");
	}
	@WebMethod
	public String getQueryDescription(@WebParam(name = "id") String id) {
		addLogMessage("MWS", "CALL", "getQueryDescription " + id);
		if (ready) {
		try {
			String res = mastro.getQueryDescription(id);
			addLogMessage("MWS", "RESULT", "getQueryDescription for " + id + ": " + res);
			return res;
		}
		catch (Throwable t) {
			addErrorMessage(t);
			throw new RuntimeException(t);

		}
			
		}
		throw new RuntimeException("System is not ready!");
	}

	@WebMethod
	public String getQueryCode(@WebParam(name = "id") String id) {
		addLogMessage("MWS", "CALL", "getQueryCode " + id);
		if (ready) {
		try {
			String res = mastro.getQueryCode(id);
			addLogMessage("MWS", "RESULT", "getQueryCode : " + res);
			return res;
		} catch (Throwable t) {
			addErrorMessage(t);
			throw new RuntimeException(t);

		}
		
		}
		throw new RuntimeException("System is not ready!");
	}

	@WebMethod
	public String getQueryCodeByChannel(@WebParam(name = "channel") int channel) {
		addLogMessage("MWS", "CALL", "getQueryCodeByChannel " + channel);
		if (ready) {
		try {
			String res = mastro.getQueryCodeByChannel(channel);
			addLogMessage("MWS", "RESULT", "getQueryCodeByChannel for channel " + channel + ": " + res);
			return res;
		} catch (Throwable t) {
			addErrorMessage(t);
			throw new RuntimeException(t);

		}
		
		}
		throw new RuntimeException("System is not ready!");
	}

	@WebMethod
	public String[] getQueryIds() {
		addLogMessage("MWS", "CALL", "getQueryIds");
		if (ready) {
		try {
			List<String> ids = mastro.getQueryIds();
			Collections.sort(ids);
			addLogMessage("MWS", "RESULT", " Query ids: " + ids.toString());
			return ids.toArray(new String[ids.size()]);
		} catch (Throwable t) {
			addErrorMessage(t);
			throw new RuntimeException(t);

		}
		
		}
		throw new RuntimeException("System is not ready!");
	}

	@WebMethod
	public int loadQueries(@WebParam(name = "path") String path) {
		addLogMessage("MWS", "CALL", "loadQueries from "+path);
		if (ready) {
		try {

			mastro.loadQueries(path);
			return 1;
		}
		catch (Throwable t) {
			addErrorMessage(t);
			throw new RuntimeException(t);
		}
			
		}
		throw new RuntimeException("System is not ready!");

	}

	@WebMethod
	public int exportQueries(@WebParam(name = "path") String path) {
		addLogMessage("MWS", "CALL", "exportQueries to "+path);
		if (ready) {
			try {

				mastro.exportQueries(path);
				return 1;
			}
			catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
			
			}
		throw new RuntimeException("System is not ready!");
	}

	@WebMethod
	public int removeQuery(@WebParam(name = "id") String id) {
		addLogMessage("MWS", "CALL", "removeQuery");
		if (ready) {
		try {
			mastro.removeQuery(id);
			return 1;
		}
		catch (Throwable t) {
			addErrorMessage(t);
			throw new RuntimeException(t);
		}
		
		}
		throw new RuntimeException("System is not ready!");
	}

	@WebMethod
	public int removeAllQueries() {
		addLogMessage("MWS", "CALL", "removeAllQueries");
		if (ready) {
		try {
			mastro.removeAllQueries();
			return 1;
		} catch (Throwable t) {
			addErrorMessage(t);
			throw new RuntimeException(t);

		}

		}
		throw new RuntimeException("System is not ready!");
	}

	@WebMethod
	public int getQueryChannelByID(@WebParam(name = "id") String id) {
		addLogMessage("MWS", "CALL", "getQueryChannelByID");
		if (ready) {
		try {
		  int res=mastro.getQueryChannelByID(id);
		  addLogMessage("MWS", "RESULT", " Query channel for id " + id + ": " + res);
		  return res;
		}
		catch (Throwable t) {
			addErrorMessage(t);
			throw new RuntimeException(t);

		}
		
		}
		throw new RuntimeException("System is not ready!");
	}

	@WebMethod
	public boolean isQueryIDSaved(@WebParam(name = "id") String id) {
		addLogMessage("MWS", "CALL", "isQueryIDSaved");
		if (ready) {
		try {
			boolean res = mastro.isQueryIDSaved(id);
			addLogMessage("MWS", "RESULT", " Query id " + id + " saved: " + res);
			return res;
		}
		catch (Throwable t) {
			addErrorMessage(t);
			throw new RuntimeException(t);
		}
	
		}
		throw new RuntimeException("System is not ready!");
	}


		
	private MastroAPI mastro;

}
