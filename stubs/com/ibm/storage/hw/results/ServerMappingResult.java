package com.ibm.storage.hw.results;

/** Stand-in for the hardware layer's ServerMappingResult: the message key that it answered for a location. */
public class ServerMappingResult {

	private final String location;
	private final String msgKey;

	public ServerMappingResult(String location, String msgKey) {
		this.location = location;
		this.msgKey = msgKey;
	}

	public String getMsgKey() {
		return msgKey;
	}

	public String toString() {
		return location + ": " + msgKey;
	}
}
