/*
 * Lazily created singleton that tracks a running flag and, on start, loads the archive's default
 * project file. Any exception while loading ends the run by clearing the flag.
 */
package it.uniroma1.dis.mfis.redia.verifint.control;

import it.uniroma1.dis.mfis.redia.verifint.control._exceptions.ApplicationException;

public class Application {

    private static Application instance;
    private boolean running = false;

    protected Application(){
    }

    public static Application getInstance(){
        if (instance == null){
            instance = new Application();
            return instance;
        }
        else
            return instance;
    }

    /**
     * Returns false without reloading when already running. Otherwise it sets the flag before
     * loading and returns true even if loading failed, in which case isRunning() is false
     * afterwards.
     */
    public boolean start() {
        if (isRunning())
            return false;

        running = true;

        try {
            Archive.getInstance().load();
        } catch (Exception e) {
            manageException (e);
        }

        return true;
    }

    public boolean isRunning() {
        return running;
    }

    public void term(){
        running = false;
    }

    /**
     * Both branches call term(), so every exception ends the run.
     */
    public void manageException(Exception e) {
        if (e instanceof ApplicationException) {
            term ();
        }
        else
            term ();
    }
}
