/*
 * Names under which the remote connector objects are bound and looked up in the JNDI naming
 * context.
 */
package com.ibm.storage.connect;

public class Constants {

	public static final String DM_CONNECT = "DMConnectBind";
	public static final String RM_CONNECT = "RMConnectBind";
	public static final String HW_CONNECT = "HWConnectBind";

}
