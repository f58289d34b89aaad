package com.ibm.cim;

/** Stand-in for the CIM client's CIMException. */
public class CIMException extends Exception {

	public CIMException(String msg) {
		super(msg);
	}
}
