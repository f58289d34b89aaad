package com.ibm.ras;

/** Stand-in for the RAS message logger: a type only. */
public interface RASMessageLogger {
}
