/*
 * Checked failure of PropertyReader to read or write its file.
 */
package com.ibm.storage.rm.util;

public class PropertyException extends Exception {

	public PropertyException(String msg) {
		super(msg);
	}
}
