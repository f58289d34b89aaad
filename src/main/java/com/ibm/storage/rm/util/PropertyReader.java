/*
 * Loads the whole file once in the constructor, and gets and sets values only in memory.
 * commitChanges writes every held key back to the same file.
 */
package com.ibm.storage.rm.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Reads and writes the property file <name>.properties of the settings
 * folder, which the system property com.ibm.storage.rm.propertyDir names
 * (conf by default).
 */
public class PropertyReader {

	private final File file;
	private final Properties properties = new Properties();

	public PropertyReader(String name) throws PropertyException {
		// With the default folder, the path is relative to the working directory: the name
		// HardwareLayer gives conf/HardwareLayer.properties.
		file = new File(System.getProperty("com.ibm.storage.rm.propertyDir", "conf"), name + ".properties");
		try (InputStream in = new FileInputStream(file)) {
			properties.load(in);
		} catch (IOException ex) {
			throw new PropertyException("Unable to read " + file + ": " + ex.getMessage());
		}
	}

	public String getPropertyValue(String key) {
		// Gives null for a key the file did not hold and that was never set.
		return properties.getProperty(key);
	}

	public void setPropertyValue(String key, String value) {
		properties.setProperty(key, value);
	}

	/**
	 * Rewrites the file from the in-memory copy, so changes made on disk since construction are
	 * lost. store still writes a date comment line when the comment is null.
	 */
	public void commitChanges() throws PropertyException {
		try (OutputStream out = new FileOutputStream(file)) {
			properties.store(out, null);
		} catch (IOException ex) {
			throw new PropertyException("Unable to write " + file + ": " + ex.getMessage());
		}
	}
}
