package it.uniroma1.dis.mastro.api.mms.stream.thread;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * A Runnable that tells its registered listeners when it has completed.
 * Subclasses put their work in doRun(); run() calls it and then notifies every
 * listener, also when doRun() ends with an exception.
 */
public abstract class AbstractMMSNotifyingRunnable implements Runnable {

	private final Set<IMMSRunnableListener> listeners = new CopyOnWriteArraySet<IMMSRunnableListener>();

	public final void addListener(final IMMSRunnableListener listener) {
		listeners.add(listener);
	}

	public final void removeListener(final IMMSRunnableListener listener) {
		listeners.remove(listener);
	}

	private final void notifyListeners() {
		for (IMMSRunnableListener listener : listeners) {
			listener.notifyOfThreadComplete(this);
		}
	}

	@Override
	public final void run() {
		try {
			doRun();
		} finally {
			notifyListeners();
		}
	}

	public abstract void doRun();
}
