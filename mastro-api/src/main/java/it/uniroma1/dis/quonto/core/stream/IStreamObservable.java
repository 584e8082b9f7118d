/*
 * Lets a stream component register a monitor and a predecessor thread.
 */
package it.uniroma1.dis.quonto.core.stream;

public interface IStreamObservable {
	public void setMonitor(IStreamMonitor monitor);
	public void notifyMonitor();
	public void setPredecessor(Thread pred);
}
