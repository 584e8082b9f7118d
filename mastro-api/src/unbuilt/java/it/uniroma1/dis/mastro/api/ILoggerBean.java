/*
 * Declares a logger that extends OBDALogger and keeps messages, which it returns as a list or as
 * one string.
 */
package it.uniroma1.dis.mastro.api;

import it.uniroma1.dis.obda.OBDALogger;

import java.util.List;

public interface ILoggerBean extends OBDALogger {
    public void log(String s);

    public List<String> getLogMessages();

    public String getLog();
}
