package com.ibm.storage.mdm.dm.coserver.proxy;

import com.ibm.storage.mdm.dm.coserver.common.CIMOMArrayResult;

import java.io.IOException;
import java.net.URL;

import standin.HostCall;

/** Stand-in for the Device Manager's CIMOM proxy: asks the Device Manager at its end point for the CIMOMs it lists. */
public class CIMOM {

	private final String user;
	private final String password;
	private URL endPoint;

	public CIMOM(String user, String password) {
		this.user = user;
		this.password = password;
	}

	public void setEndPoint(URL endPoint) {
		this.endPoint = endPoint;
	}

	public CIMOMArrayResult getAllCIMOMs() throws IOException {
		return new CIMOMArrayResult(HostCall.call(endPoint, "op", "getAllCIMOMs", "user", user, "password", password));
	}
}
