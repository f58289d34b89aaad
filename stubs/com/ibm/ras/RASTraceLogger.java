package com.ibm.ras;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Stand-in for the RAS trace logger: hands each line on to java.util.logging.
 * Traces show on the console; entries and exits are logged at FINER.
 */
public class RASTraceLogger {

	private final Logger logger;

	public RASTraceLogger(String name) {
		logger = Logger.getLogger(name);
	}

	public void entry(long type, String className, String methodName) {
		logger.logp(Level.FINER, className, methodName, "ENTRY");
	}

	public void entry(long type, String className, String methodName, String args) {
		logger.logp(Level.FINER, className, methodName, "ENTRY " + args);
	}

	public void exit(long type, String className, String methodName) {
		logger.logp(Level.FINER, className, methodName, "RETURN");
	}

	public void exit(long type, String className, String methodName, String args) {
		logger.logp(Level.FINER, className, methodName, "RETURN " + args);
	}

	public void trace(long type, String className, String methodName, String text) {
		logger.logp(Level.INFO, className, methodName, text);
	}

	public void exception(long type, String className, String methodName, Throwable thrown) {
		logger.logp(Level.WARNING, className, methodName, String.valueOf(thrown), thrown);
	}
}
