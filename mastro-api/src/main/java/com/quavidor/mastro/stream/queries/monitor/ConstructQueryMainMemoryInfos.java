/*
 * Keeps everything known about one query in memory: its record, detail rows, log messages, error
 * elements and info elements. Each list starts as a synchronized LinkedList, so single add, remove
 * and clear calls from different threads do not corrupt it. Log messages and errors are capped by
 * logSize, because cropList drops the oldest entries once the list is full; details and infos grow
 * without limit. The set methods replace a list outright, and the new list has only the thread
 * safety the caller gave it.
 */
package com.quavidor.mastro.stream.queries.monitor;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ConstructQueryMainMemoryInfos {
	private ConstructQueryRecord queryRecord;
	private List<ConstructQueryRecordDetail> queryDetails;
	private List<ConstructQueryLogMessage> queryLogMessages;
	private List<ConstructQueryErrorElement> queryErrorElements;
	private List<ConstructQueryInfoElement> queryInfoElements;
	private int logSize;
    /**
     * With a logSize of 0 or below, the loop count in cropList is 0 or negative, so nothing is
     * removed and the lists are not capped.
     */
    public ConstructQueryMainMemoryInfos(int logSize) {
	this.logSize = logSize;
	queryRecord = new ConstructQueryRecord();
	queryDetails = createList();
	queryLogMessages = createList();
	queryErrorElements = createList();
	queryInfoElements = createList();
    }   
	
    private static <T> List<T> createList() {
	// A LinkedList keeps the repeated remove(0) in cropList cheap.
	return Collections.synchronizedList(new LinkedList<T>());
    }
    public ConstructQueryRecord getQueryRecord() {
		return queryRecord;
	}

	public void setQueryRecord(ConstructQueryRecord cqr) {
		this.queryRecord = cqr;
	}

	/**
	 * Returns the live list, not a copy; iterating it while other threads write needs a
	 * synchronized block on the list.
	 */
	public List<ConstructQueryRecordDetail> getQueryDetails() {
		return queryDetails;
	}

	public void setQueryDetails(List<ConstructQueryRecordDetail> details) {
		this.queryDetails = details;
	}
	public void addQueryDetail(ConstructQueryRecordDetail detail) {
		this.queryDetails.add(detail);
	}
	public void clearQueryDetails() {
		this.queryDetails.clear();
	}

	public List<ConstructQueryInfoElement> getQueryInfos() {
		return queryInfoElements;
	}

	public void setQueryInfos(List<ConstructQueryInfoElement> infos) {
		this.queryInfoElements = infos;
	}

	public void addQueryInfo(ConstructQueryInfoElement info) {
		this.queryInfoElements.add(info);

	}
	public void clearQueryInfos() {
		this.queryInfoElements.clear();
	}

	public List<ConstructQueryLogMessage> getQueryLogMessages() {
		return queryLogMessages;
	}

	public void setQueryLogMessages(List<ConstructQueryLogMessage> messages) {
		this.queryLogMessages = messages;
	}

	public void addQueryLogMessage(ConstructQueryLogMessage message) {
		// Cropping before adding means that, while entries arrive only through this method, the
		// list never holds more than logSize.
		cropList(queryLogMessages);
		this.queryLogMessages.add(message);
	}
	public void clearQueryLogMessages() {
		this.queryLogMessages.clear();
	}

	public List<ConstructQueryErrorElement> getQueryErrors() {
		return queryErrorElements;
	}

	public void setQueryErrors(List<ConstructQueryErrorElement> errors) {
		this.queryErrorElements = errors;
	}

	public void addQueryError(ConstructQueryErrorElement error) {
		cropList(queryErrorElements);
		this.queryErrorElements.add(error);
	}
	public void clearQueryErros() {
		this.queryErrorElements.clear();
	}
	public int getLogSize() {
		return logSize;
	}
	// once the list is full, drops its oldest half
	private void cropList(List<?> l) {
		// E.g. logSize 10: at 10 entries 5 are removed and the add makes 6. A logSize of 1
		// removes the one entry.
		if ((l.size()>=logSize)) {
			for (int i=0; i<(logSize == 1 ? 1 : logSize/2); i++) l.remove(0);
		}
	}
}
