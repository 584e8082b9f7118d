/*
 * Serializable message log, read back as a list or one string, with a settable limit.
 */
package it.uniroma1.dis.obda;

import java.io.Serializable;
import java.util.List;

public interface OBDALogger extends Serializable {
	
	public void log(String message);
	
	public List<String> getLogMessages();
	
	public String getLog();

	public void setLogLimit(int limit);	
}
