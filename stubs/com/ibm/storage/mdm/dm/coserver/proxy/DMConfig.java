/*
 * Each call posts op, credentials and one argument to the end point, which setEndPoint must set
 * first.
 */
package com.ibm.storage.mdm.dm.coserver.proxy;

import com.ibm.storage.mdm.dm.coserver.common.StringResult;

import java.io.IOException;
import java.net.URL;

import standin.HostCall;

/** Stand-in for the Device Manager's DMConfig proxy: reads its properties and has it decrypt a value. */
public class DMConfig {

	private final String user;
	private final String password;
	private URL endPoint;

	public DMConfig(String user, String password) {
		this.user = user;
		this.password = password;
	}

	public void setEndPoint(URL endPoint) {
		this.endPoint = endPoint;
	}

	public StringResult getMDMProperty(String key) throws IOException {
		return new StringResult(HostCall.call(endPoint, "op", "getMDMProperty", "user", user, "password", password, "key", key));
	}

	public StringResult decrypt(String text) throws IOException {
		return new StringResult(HostCall.call(endPoint, "op", "decrypt", "user", user, "password", password, "text", text));
	}
}
