package com.ibm.schryption;

/** Stand-in for the Schryption library's SchryptionCreateException. */
public class SchryptionCreateException extends Exception {

	public SchryptionCreateException(String msg) {
		super(msg);
	}
}
