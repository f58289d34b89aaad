package com.ibm.storage.mdm.dm.coserver.common;

import java.io.Serializable;

/** Stand-in for the Device Manager client's DMCIMOM: a CIMOM that the Device Manager lists. */
public class DMCIMOM implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String ipAddress;
	private final String nameSpace;

	public DMCIMOM(String ipAddress, String nameSpace) {
		this.ipAddress = ipAddress;
		this.nameSpace = nameSpace;
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public String getNameSpace() {
		return nameSpace;
	}
}
