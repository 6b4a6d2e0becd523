package com.fliconz.fw.runtime.util;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Stand-in for the framework's PropertyManager: the settings of config.properties
 * on the classpath; a system property of the same name wins over the file.
 */
public class PropertyManager {
	private static final Properties properties = new Properties();

	static {
		try (InputStream in = PropertyManager.class.getResourceAsStream("/config.properties")) {
			if (in != null)
				properties.load(new InputStreamReader(in, "UTF-8"));
		} catch (Exception e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	public static String getString(String key) {
		return System.getProperty(key, properties.getProperty(key));
	}

	public static String getString(String key, String defaultValue) {
		String value = getString(key);
		return value == null ? defaultValue : value;
	}

	/**
	 * @throws NumberFormatException when the setting is missing or not a number
	 */
	public static int getInt(String key) {
		return Integer.parseInt(getString(key).trim());
	}

	public static int getInt(String key, int defaultValue) {
		String value = getString(key);
		return value == null ? defaultValue : Integer.parseInt(value.trim());
	}

	public static boolean getBoolean(String key, boolean defaultValue) {
		String value = getString(key);
		return value == null ? defaultValue : Boolean.parseBoolean(value.trim());
	}

	/**
	 * @return the comma-separated values, trimmed and without empty ones; null when there is none
	 */
	public static String[] getStringArray(String key) {
		String value = getString(key);
		if (value == null)
			return null;
		List<String> values = new ArrayList<String>();
		for (String piece : value.split(",")) {
			if (!piece.trim().isEmpty())
				values.add(piece.trim());
		}
		return values.isEmpty() ? null : values.toArray(new String[values.size()]);
	}

	public static String[] getStringArray(String key, String[] defaultValue) {
		String[] values = getStringArray(key);
		return values == null ? defaultValue : values;
	}
}
