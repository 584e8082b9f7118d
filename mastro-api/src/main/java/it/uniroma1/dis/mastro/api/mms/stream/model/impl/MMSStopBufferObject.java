package it.uniroma1.dis.mastro.api.mms.stream.model.impl;

import it.uniroma1.dis.mastro.api.mms.stream.model.IMMSBufferObject;

/**
 * Marker buffer object signalling a stop.
 */
public class MMSStopBufferObject implements IMMSBufferObject {
	

}
