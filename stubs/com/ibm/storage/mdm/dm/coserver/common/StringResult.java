package com.ibm.storage.mdm.dm.coserver.common;

import java.util.Properties;

/** Stand-in for the Device Manager client's StringResult: result type 0 means success. */
public class StringResult {

	private final int resultType;
	private final String msgKey;
	private final String value;

	/** Reads the Device Manager's answer: resultType, msgKey and value. */
	public StringResult(Properties answer) {
		resultType = Integer.parseInt(answer.getProperty("resultType"));
		msgKey = answer.getProperty("msgKey");
		value = answer.getProperty("value");
	}

	public int getResultType() {
		return resultType;
	}

	public String getValue() {
		return value;
	}

	public String getMsgKey() {
		return msgKey;
	}
}
