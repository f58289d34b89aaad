package com.ibm.storage.mdm.dm.coserver.common;

import java.util.Properties;

/** Stand-in for the Device Manager client's CIMOMArrayResult: result type 0 means success. */
public class CIMOMArrayResult {

	private final int resultType;
	private final String msgKey;
	private DMCIMOM[] value;

	/** Reads the Device Manager's answer: resultType, msgKey, count, and ipAddress.i and nameSpace.i of each CIMOM. */
	public CIMOMArrayResult(Properties answer) {
		resultType = Integer.parseInt(answer.getProperty("resultType"));
		msgKey = answer.getProperty("msgKey");
		if (resultType == 0) {
			value = new DMCIMOM[Integer.parseInt(answer.getProperty("count"))];
			for (int i = 0; i < value.length; i++) {
				value[i] = new DMCIMOM(answer.getProperty("ipAddress." + i), answer.getProperty("nameSpace." + i));
			}
		}
	}

	public int getResultType() {
		return resultType;
	}

	public DMCIMOM[] getValue() {
		return value;
	}

	public String getMsgKey() {
		return msgKey;
	}
}
