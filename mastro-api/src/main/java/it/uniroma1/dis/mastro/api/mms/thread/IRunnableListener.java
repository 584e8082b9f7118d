/*
 * A Runnable that is also told when a given Runnable finishes.
 */
package it.uniroma1.dis.mastro.api.mms.thread;

public interface IRunnableListener extends Runnable {
 public void notifyOfThreadComplete(Runnable runnable);
}
