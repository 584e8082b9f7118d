package it.uniroma1.dis.mastro.api.mms.stream.model;

/**
 * This interface represents the object which is stored into the different type of buffer
 *  
 */
public interface IMMSBufferObject {
}
