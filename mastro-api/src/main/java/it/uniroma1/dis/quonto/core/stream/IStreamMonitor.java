/*
 * Monitor callback with getUpdate, which neither receives data nor returns any.
 */
package it.uniroma1.dis.quonto.core.stream;

public interface IStreamMonitor {
	public void getUpdate();
}
