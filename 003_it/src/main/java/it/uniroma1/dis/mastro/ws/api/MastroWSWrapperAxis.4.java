package it.uniroma1.dis.mastro.ws.api;

import it.uniroma1.dis.mastro.api.impl.MastroAPI;
import it.uniroma1.dis.mastro.api.tools.HTMLFormatter;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.lang.management.OperatingSystemMXBean;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Web service wrapper around the Mastro API: each method forwards the call,
 * logs the call and its result, and rethrows failures as runtime exceptions.
 */
public class MastroWSWrapperAxis {

	private MastroAPI mastro;

	private boolean ready = false;

	public boolean parseQuery(int channel) {
		addLogMessage("MWS", "CALL", "parseQuery");
		if(ready){
			try {
				boolean res = false;
				res = mastro.getQueryThread(channel).parseQuery();
				addLogMessage("MWS", "RESULT", " Query parsed? "+res);
				return res;
			}
			catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}
		else {
			throw new RuntimeException("System is not ready!");
		}
	}

	public boolean parseEQLQuery(int channel) {
		addLogMessage("MWS", "CALL", "parseEQLQuery");
		if(ready){
			try {
				boolean res = false;
				res = mastro.getEQLQueryThread(channel).parseQuery();
				addLogMessage("MWS", "RESULT", " Query parsed? "+res);
				return res;
			}
			catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}
		else {
			throw new RuntimeException("System is not ready!");
		}
	}
	
	public boolean isBooleanQuery(int channel) {
		addLogMessage("MWS", "CALL", "isBooleanQuery");
		if(ready){
			try {
				boolean res = false;
				res = mastro.getQueryThread(channel).isBooleanQuery();
				addLogMessage("MWS", "RESULT", " Boolean query? "+res);
				return res;
			}
			catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}
		else {
			throw new RuntimeException("System is not ready!");
		}
	}

	public boolean getBooleanResult(int channel) {
		addLogMessage("MWS", "CALL", "isBooleanQuery");
		if(ready){
			try {
				boolean res = false;
				res = mastro.getQueryThread(channel).getBooleanResult();
				addLogMessage("MWS", "RESULT", "Query result: "+res);
				return res;
			}
			catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}
		else {
			throw new RuntimeException("System is not ready!");
		}
	}
	
	public String getQueryParserOutput(int channel) {
		addLogMessage("MWS", "CALL", "getQueryParserOutput");
		if(ready){
			try {
				String output = mastro.getQueryThread(channel).getParserOutput();
				addLogMessage("MWS", "RESULT", ""+output);
				return output;
			}
			catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}
		else {
			throw new RuntimeException("System is not ready!");
		}
	}

	public String getEQLQueryParserOutput(int channel) {
		addLogMessage("MWS", "CALL", "getEQLQueryParserOutput");
		if(ready){
			try {
				String output = mastro.getEQLQueryThread(channel).getParserOutput();
				addLogMessage("MWS", "RESULT", ""+output);
				return output;
			}
			catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}
		else {
			throw new RuntimeException("System is not ready!");
		}
	}
	
	public int getNumberOfQueryChannels() {
		addLogMessage("MWS", "CALL", "getNumberOfQueryChannels");
		if(ready){
			try {
				int output = mastro.getNumberOfQueryChannels();
				addLogMessage("MWS", "RESULT", ""+output);
				return output;
			}
			catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}
		else {
			throw new RuntimeException("System is not ready!");
		}
	}

	public int getNumberOfEQLQueryChannels() {
		addLogMessage("MWS", "CALL", "getNumberOfEQLQueryChannels");
		if(ready){
			try {
				int output = mastro.getNumberOfEQLQueryChannels();
				addLogMessage("MWS", "RESULT", ""+output);
				return output;
			}
			catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}
		else {
			throw new RuntimeException("System is not ready!");
		}
	}

	public long getUnfoldingTime(int channel) {
		addLogMessage("MWS", "CALL", "getUnfoldingTime");
		if(ready){
			try {
				long output = mastro.getQueryThread(channel).getUnfoldingTime();
				addLogMessage("MWS", "RESULT",""+output);
				return output;
			}
			catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}
		else {
			throw new RuntimeException("System is not ready!");
		}
	}

	public long getEQLEvaluationTime(int channel) {
		addLogMessage("MWS", "CALL", "getEQLEvaluationTime");
		if(ready){
			try {
				long output = mastro.getEQLQueryThread(channel).getEvaluationTime();
				addLogMessage("MWS", "RESULT",""+output);
				return output;
			}
			catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}
		else {
			throw new RuntimeException("System is not ready!");
		}
	}

	
	public long getExpansionTime(int channel) {
		addLogMessage("MWS", "CALL", "getExpansionTime");
		if(ready){
			try {
				long output = mastro.getQueryThread(channel).getExpansionTime();
				addLogMessage("MWS", "RESULT", ""+output);
				return output;
			}
			catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}
		else {
			throw new RuntimeException("System is not ready!");
		}
	}
	
	public long getAvailableRowsCount(int channel) {
		addLogMessage("MWS", "CALL", "getAvailableRowsCount on channel "+channel);
		if(ready){
			try {
				long output = mastro.getQueryThread(channel).getAvailableRowsCount();
				addLogMessage("MWS", "RESULT", ""+output);
				return output;
			}
			catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}
		else {
			throw new RuntimeException("System is not ready!");
		}
	}
	
	public int exportResultsToFile(int channel, String fileName) {
		addLogMessage("MWS", "CALL", "getExpansionTime");
		if(ready){
			try {
				try {
					mastro.getQueryThread(channel).
							exportResultsToFile(fileName, 0, true);
					return 1;
				}
				catch (IOException e) {
					throw new RuntimeException(e);
				}
			}
			catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}
		else {
			throw new RuntimeException("System is not ready!");
		}
	}
	
	public boolean exportResultsAvailable(int channel) {
		addLogMessage("MWS", "CALL", "exportResultsAvailable");
		if(ready){
			try {
				boolean res = mastro.exportResultsAvailable(channel);
				addLogMessage("MWS", "RESULT", "exportResultsAvailable for channel "+channel+": "+res);
				return res;
			}
			catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}
		else {
			throw new RuntimeException("System is not ready!");
		}
	}
	
	public String getSystemAverageLoad(){
		addLogMessage("MWS", "CALL", "getSystemAverageLoad");
		if(ready){
			try{
				OperatingSystemMXBean operatingSystemMXBean = ManagementFactory.getOperatingSystemMXBean();
				String str = (Double.valueOf(operatingSystemMXBean.getSystemLoadAverage() * 100)).toString();			
				addLogMessage("MWS", "RESULT", ""+str);
				return str;
			}
			catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}
		else {
			throw new RuntimeException("System is not ready!");
		}
	}
	
	public boolean ontologyConsistency(){
		addLogMessage("MWS", "CALL", "ontologyConsistency");
		if(ready){
			try{
				boolean res = mastro.consistencyCheckResult();
				addLogMessage("MWS", "RESULT", ""+res);
				return res;
			}
			catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}
		else {
			throw new RuntimeException("System is not ready!");
		}
	}

	public int startConsistencyCheck() {
		addLogMessage("MWS", "CALL", "startConsistencyCheck");
		if(ready){
			try{
				mastro.consistencyCheck();
				addLogMessage("MWS", "RESULT", " consistency check started");
				return 1;
			}
			catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}
		else {
			throw new RuntimeException("System is not ready!");
		}
	}

	public int stopConsistencyCheck() {
		addLogMessage("MWS", "CALL", "stopConsistencyCheck");
		if(ready){
			try{
				mastro.stopConsistencyCheck();
				addLogMessage("MWS", "RESULT", " consistency check stop requested");
				return 1;
			}
			catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}
		else {
			throw new RuntimeException("System is not ready!");
		}
	}

	public int getConsistencyCheckState() {
		addLogMessage("MWS", "CALL", "getConsistencyCheckState");
		if(ready){
			try{
				int res = mastro.getConsistencyCheckThreadState();
				addLogMessage("MWS", "RESULT", ""+res);
				return res;
			}
			catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}
		else {
			throw new RuntimeException("System is not ready!");
		}
	}

	public int getConsistencyCheckProgress() {
		addLogMessage("MWS", "CALL", "getConsistencyCheckProgress");
		if(ready){
			try{
				int res = mastro.getConsistencyCheckProgress();
				addLogMessage("MWS", "RESULT", ""+res);
				return res;
			}
			catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}
		else {
			throw new RuntimeException("System is not ready!");
		}
	}

	
	public String[] getConsistencyCheckLog() {
		addLogMessage("MWS", "CALL", "getConsistencyCheckLog");
		if(ready){
			try{
				List<String> log = mastro.getConsistencyCheckLog();
				addLogMessage("MWS", "RESULT", ""+log.size());
				return log.toArray(new String[log.size()]);
			}
			catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}
		else {
			throw new RuntimeException("System is not ready!");
		}
	}
	
	
	public boolean isConsistencyCheckTerminated() {
		addLogMessage("MWS", "CALL", "isConsistencyCheckTerminated");
		if(ready){
			try{
				boolean res = mastro.isConsistencyCheckTerminated();
				addLogMessage("MWS", "RESULT", ""+res);
				return res;
			}
			catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}
		else {
			throw new RuntimeException("System is not ready!");
		}
	}

	public boolean hasConsistencyCheckRun() {
		addLogMessage("MWS", "CALL", "hasConsistencyCheckRun");
		if(ready){
			try{
				boolean res = mastro.hasConsistencyCheckRun();
				addLogMessage("MWS", "RESULT", ""+res);
				return res;
			}
			catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}
		else {
			throw new RuntimeException("System is not ready!");
		}
	}

	public int resetConsistencyCheckStatus() {
		addLogMessage("MWS", "CALL", "resetConsistencyCheckStatus");
		if(ready){
			try{
				mastro.resetConsistencyCheckStatus();
				addLogMessage("MWS", "RESULT", " Done!");
				return 1;
			}
			catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}
		else {
			throw new RuntimeException("System is not ready!");
		}
	}

	
	
	public List<String> getConsistencyCheckWitnessesById(String id){
		addLogMessage("MWS", "CALL", "getConsistencyCheckWitnessesById");
		if(ready){
			try{
				List<String> witn = mastro.getConsistencyCheckWitnessesById(id);
				addLogMessage("MWS", "RESULT", ""+witn);
				return witn;
			}
			catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}
		else {
			throw new RuntimeException("System is not ready!");
		}
	}
	
	public String getMappingsABoxType(){
		addLogMessage("MWS", "CALL", "getMappingsABoxType ");
		if(ready){
			try{
				String witn = mastro.getMappingsABoxType();
				addLogMessage("MWS", "RESULT", ""+witn);
				return witn;
			}
			catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}
		else {
			throw new RuntimeException("System is not ready!");
		}
	}
	
	public String getConsistencyCheckQueryById(String id){
		addLogMessage("MWS", "CALL", "getConsistencyCheckQueryById "+id);
		if(ready){
			try{
				String witn = mastro.getConsistencyCheckQueryById(id);
				addLogMessage("MWS", "RESULT", ""+witn);
				return witn;
			}
			catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}
		else {
			throw new RuntimeException("System is not ready!");
		}
	}
	
	public String[] getConsistencyCheckConstraintsIds(){
		addLogMessage("MWS", "CALL", "getConsistencyCheckConstraintsIds");
		if(ready){
			try{
				Set<String> witn = mastro.getConsistencyCheckConstraintsIds();
				List<String> ww = new LinkedList<String>();
				ww.addAll(witn);
				Collections.sort(ww);
				String[] w = ww.toArray(new String[ww.size()]);
				addLogMessage("MWS", "RESULT", ""+Arrays.toString(w));
				return w;
			}
			catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}
		else {
			throw new RuntimeException("System is not ready!");
		}
	}
	
	public String[] getRelevantRoles(String conceptName){
		addLogMessage("MWS", "CALL", "getRelevantRoles");
		if(ready){
			try{
				List<String> rel = mastro.getRelevantRoles(conceptName);
				Collections.sort(rel);
				addLogMessage("MWS", "RESULT", ""+rel);
				return rel.toArray(new String[rel.size()]);
			}
			catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}
		else {
			throw new RuntimeException("System is not ready!");
		}
	}
	
	public String[] getRelevantAttributes(String conceptName){
		addLogMessage("MWS", "CALL", "getRelevantAttributes");
		if(ready){
			try{
				List<String> rel = mastro.getRelevantAttributes(conceptName);
				Collections.sort(rel);
				addLogMessage("MWS", "RESULT", ""+rel);
				return rel.toArray(new String[rel.size()]);
			}
			catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}
		else {
			throw new RuntimeException("System is not ready!");
		}
	}

	public String[] getOwlAxiomsByConcept(String conceptName){
		addLogMessage("MWS", "CALL", "getOwlAxiomsByConcept");
		if(ready){
			try{
				List<String> rel = mastro.getOwlAxiomsByConcept(conceptName);
				Collections.sort(rel);
				addLogMessage("MWS", "RESULT", ""+rel);
				List<String> conv = new LinkedList<String>();
				for(String ax : rel)
					conv.add(HTMLFormatter.formatOWLAxiom(ax));
				return conv.toArray(new String[conv.size()]);
			}
			catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}
		else {
			throw new RuntimeException("System is not ready!");
		}
	}

	public String[] getOwlAxiomsByRole(String roleName){
		addLogMessage("MWS", "CALL", "getOwlAxiomsByRole");
		if(ready){
			try{
				List<String> rel = mastro.getOwlAxiomsByRole(roleName);
				Collections.sort(rel);
				addLogMessage("MWS", "RESULT", ""+rel);
				List<String> conv = new LinkedList<String>();
				for(String ax : rel)
					conv.add(HTMLFormatter.formatOWLAxiom(ax));
				return conv.toArray(new String[conv.size()]);
			}
			catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}
		else {
			throw new RuntimeException("System is not ready!");
		}
	}
	
	public String[] getOwlAxiomsByConcetpAttribute(String attributeName){
		addLogMessage("MWS", "CALL", "getOwlAxiomsByConcetpAttribute");
		if(ready){
			try{
				List<String> rel = mastro.getOwlAxiomsByConceptAttribute(attributeName);
				Collections.sort(rel);
				addLogMessage("MWS", "RESULT", ""+rel);
				List<String> conv = new LinkedList<String>();
				for(String ax : rel)
					conv.add(HTMLFormatter.formatOWLAxiom(ax));
				return conv.toArray(new String[conv.size()]);
			}
			catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}
		else {
			throw new RuntimeException("System is not ready!");
		}
	}
	

	public String[] getNonOwlAxiomsByConcept(String conceptName){
		addLogMessage("MWS", "CALL", "getNonOwlAxiomsByConcept");
		if(ready){
			try{
				List<String> rel = mastro.getNonOwlAxiomsByConcept(conceptName);
				Collections.sort(rel);
				addLogMessage("MWS", "RESULT", ""+rel);
				return rel.toArray(new String[rel.size()]);
			}
			catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}
		else {
			throw new RuntimeException("System is not ready!");
		}
	}

	public String[] getNonOwlAxiomsByRole(String roleName){
		addLogMessage("MWS", "CALL", "getNonOwlAxiomsByRole");
		if(ready){
			try{
				List<String> rel = mastro.getNonOwlAxiomsByRole(roleName);
				Collections.sort(rel);
				addLogMessage("MWS", "RESULT", ""+rel);
				return rel.toArray(new String[rel.size()]);
			}
			catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}
		else {
			throw new RuntimeException("System is not ready!");
		}
	}
	
	public String[] getNonOwlAxiomsByConcetpAttribute(String attributeName){
		addLogMessage("MWS", "CALL", "getNonOwlAxiomsByConcetpAttribute");
		if(ready){
			try{
				List<String> rel = mastro.getNonOwlAxiomsByConceptAttribute(attributeName);
				Collections.sort(rel);
				addLogMessage("MWS", "RESULT", ""+rel);
				return rel.toArray(new String[rel.size()]);
			}
			catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}
		else {
			throw new RuntimeException("System is not ready!");
		}
	}
	

	public String[] getRootEquivalentConcepts() {
		addLogMessage("MWS", "CALL", "getRootEquivalentConcepts");
		if(ready){
			try{
				List<String> rel = mastro.getRootEquivalentConcepts();
				Collections.sort(rel);
				addLogMessage("MWS", "RESULT", ""+rel);
				return rel.toArray(new String[rel.size()]);
			}
			catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}
		else {
			throw new RuntimeException("System is not ready!");
		}
	}

	public String[] getRootEquivalentRoles() {
		addLogMessage("MWS", "CALL", "getRootEquivalentRoles");
		if(ready){
			try{
				List<String> rel = mastro.getRootEquivalentRoles();
				Collections.sort(rel);
				addLogMessage("MWS", "RESULT", ""+rel);
				return rel.toArray(new String[rel.size()]);
			}
			catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}
		else {
			throw new RuntimeException("System is not ready!");
		}
	}
	
	public String[] getRootEquivalentAttributes() {
		addLogMessage("MWS", "CALL", "getRootEquivalentAttributes");
		if(ready){
			try{
				List<String> rel = mastro.getRootEquivalentAttributes();
				Collections.sort(rel);
				addLogMessage("MWS", "RESULT", ""+rel);
				return rel.toArray(new String[rel.size()]);
			}
			catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}
		else {
			throw new RuntimeException("System is not ready!");
		}
	}

	public String[] getChildrenEquivalentConcepts(String father) {
		addLogMessage("MWS", "CALL", "getChildrenEquivalentConcepts");
		if(ready){
			try{
				List<String> rel = mastro.getChildrenEquivalentConcepts(father);
				Collections.sort(rel);
				addLogMessage("MWS", "RESULT", ""+rel);
				return rel.toArray(new String[rel.size()]);
			}
			catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}
		else {
			throw new RuntimeException("System is not ready!");
		}
	}

	public String[] getChildrenEquivalentRoles(String father) {
		addLogMessage("MWS", "CALL", "getChildrenEquivalentRoles");
		if(ready){
			try{
				List<String> rel = mastro.getChildrenEquivalentRoles(father);
				Collections.sort(rel);
				addLogMessage("MWS", "RESULT", ""+rel);
				return rel.toArray(new String[rel.size()]);
			}
			catch (Throwable t) {
				addErrorMessage(t);
				throw new RuntimeException(t);
			}
		}
		else {
			throw new RuntimeException("System is not ready!");
		}
	}
	


}
