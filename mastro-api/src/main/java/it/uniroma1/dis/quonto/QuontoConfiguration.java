package it.uniroma1.dis.quonto;

import java.util.Properties;

/**
 * Settings of the partial-evaluation ABox (keys quonto.abox.jods.pe.*).
 * Each default can be overridden by a JVM system property with the same key, e.g.
 * -Dquonto.abox.jods.pe.threads.unfolding=4. An instance keeps the values in force when it was
 * created; the static getters read the defaults at each call.
 * A key with no value gives null.
 */
public class QuontoConfiguration
{
	private Properties current;

	public QuontoConfiguration()
	{
		current = getDefaults();
	}

	public static Properties getDefaults()
	{
		Properties p = new Properties();
		p.setProperty("quonto.abox.jods.pe.threads.unfolding", System.getProperty("quonto.abox.jods.pe.threads.unfolding", "1"));
		p.setProperty("quonto.abox.jods.pe.threads.execution", System.getProperty("quonto.abox.jods.pe.threads.execution", "1"));
		// Number of partial evaluations joined into one SQL statement; it must be at least 1.
		p.setProperty("quonto.abox.jods.pe.nonunique.cluster.size", System.getProperty("quonto.abox.jods.pe.nonunique.cluster.size", "10"));
		p.setProperty("quonto.abox.jods.pe.hashcode", System.getProperty("quonto.abox.jods.pe.hashcode", "true"));
		p.setProperty("quonto.abox.jods.pe.putdistinct", System.getProperty("quonto.abox.jods.pe.putdistinct", "false"));
		p.setProperty("quonto.abox.jods.pe.usetypechecking", System.getProperty("quonto.abox.jods.pe.usetypechecking", "false"));
		p.setProperty("quonto.abox.jods.pe.results.forceDistinct", System.getProperty("quonto.abox.jods.pe.results.forceDistinct", "false"));
		p.setProperty("quonto.abox.jods.pe.optimization.SQO", System.getProperty("quonto.abox.jods.pe.optimization.SQO", "false"));
		return p;
	}

	public static Boolean getDefaultBooleanValueFor(String key)
	{
		return toBoolean(getDefaults().getProperty(key, System.getProperty(key)));
	}

	public static Integer getDefaultIntegerValueFor(String key)
	{
		return toInteger(getDefaults().getProperty(key, System.getProperty(key)));
	}

	public Boolean getCurrentBooleanValueFor(String key)
	{
		return toBoolean(current.getProperty(key, System.getProperty(key)));
	}

	public Integer getCurrentIntegerValueFor(String key)
	{
		return toInteger(current.getProperty(key, System.getProperty(key)));
	}

	private static Boolean toBoolean(String value)
	{
		return value == null ? null : Boolean.valueOf(value.trim());
	}

	private static Integer toInteger(String value)
	{
		return value == null ? null : Integer.valueOf(value.trim());
	}
}
