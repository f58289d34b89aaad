package com.ibm.schryption;

/** Stand-in for the Schryption library's SchryptionException. */
public class SchryptionException extends Exception {

	public SchryptionException(String msg) {
		super(msg);
	}
}
