package com.ibm.websphere.ras;

import com.ibm.ras.RASTraceLogger;

/** Stand-in for the RAS manager: makes trace loggers that write to java.util.logging. */
public class Manager {

	private static final Manager manager = new Manager();

	public static Manager getManager() {
		return manager;
	}

	public RASTraceLogger createRASTraceLogger(String organization, String product, String component, String name) {
		return new RASTraceLogger(organization + "." + product + "." + component + "." + name);
	}
}
