package it.uniroma1.dis.mastro.api.mms.thread;

import java.io.Serializable;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * A Runnable that tells its registered listeners when it has completed.
 * Subclasses put their work in doRun(); run() calls it and then notifies every
 * listener, also when doRun() ends with an exception.
 */
public abstract class NotifyingRunnable implements Runnable, Serializable {

	private static final long serialVersionUID = -3493720521860263577L;

	private final Set<IRunnableListener> listeners = new CopyOnWriteArraySet<IRunnableListener>();

	public final void addListener(final IRunnableListener listener) {
		listeners.add(listener);
	}

	public final void removeListener(final IRunnableListener listener) {
		listeners.remove(listener);
	}

	private final void notifyListeners() {
		for (IRunnableListener listener : listeners) {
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
