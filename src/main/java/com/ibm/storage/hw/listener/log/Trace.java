/*
 * Lazily creates a static RAS trace logger through the WebSphere RAS Manager and returns it to
 * callers.
 */
package com.ibm.storage.hw.listener.log;

import com.ibm.ras.RASMessageLogger;
import com.ibm.ras.RASTraceLogger;
import com.ibm.websphere.ras.Manager;

public class Trace {
	
	private static RASTraceLogger tLog = null;
	private static RASMessageLogger mLog = null;
	
	public static RASTraceLogger getTraceLog() {
		// The logger is built on the first call, then kept in the static field for later calls.
		if (null == tLog) {
			tLog = Manager.getManager().createRASTraceLogger("IBM", "MDRM", "HW", "DMINT");		 
		}
		return tLog;
	}
	
}
