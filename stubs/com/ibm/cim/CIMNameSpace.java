package com.ibm.cim;

/** Stand-in for the CIM client's CIMNameSpace: where and how a CIM agent is reached. */
public class CIMNameSpace {

	final String host;
	final String nameSpace;
	String protocol = "http";
	int port = 5988;
	boolean serverAuthentication = true;

	public CIMNameSpace(String host, String nameSpace) {
		this.host = host;
		this.nameSpace = nameSpace;
	}

	public void setSSL() {
		protocol = "https";
	}

	/** The stand-in agents take the credentials in a Basic header over TLS: there is no digest to set. */
	public void setDigest() {
	}

	/** With server authentication off, the agent's certificate is taken unchecked. */
	public void setServerAuthentication(boolean serverAuthentication) {
		this.serverAuthentication = serverAuthentication;
	}

	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}

	public void setPort(int port) {
		this.port = port;
	}
}
