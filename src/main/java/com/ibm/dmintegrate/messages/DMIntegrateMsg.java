/*
 * String constants used as message keys for exceptions and messages: a product prefix, a component
 * letter, severity letters and complete keys for set-access results, null set-access parameters
 * and a general exception.
 */
package com.ibm.dmintegrate.messages;

/**
 * This class contains the message keys for exceptions and messages.
 */
public class DMIntegrateMsg {

	public static final String TPC_PREFIX_ID = "IWN";
	public static final String EC_PREFIX_ID = "E";
	public static final String INFO = "I";
	public static final String WARNING = "W";
	public static final String ERROR = "E";

	/**
	 * PREFIX equals TPC_PREFIX_ID followed by EC_PREFIX_ID, and every key except
	 * SET_ACCESS_SUCCESSFUL is PREFIX, four digits and the ERROR letter.
	 */
	public static final String PREFIX = "IWNE";
	public static final String SET_ACCESS_SUCCESSFUL = "HWN020001I";
	public static final String SET_ACCESS_FAILURE = "IWNE8000E";
	public static final String USERNAME_SETACCESS_NULL_PARM = "IWNE8001E";
	public static final String PASSWORD_SETACCESS_NULL_PARM = "IWNE8002E";
	public static final String DIRECTORHOST_SETACCESS_NULL_PARM = "IWNE8003E";
	public static final String DMCOSERURL_SETACCESS_NULL_PARM = "IWNE8004E";
	public static final String EXCEPTION_ENCOUNTERED = "IWNE8999E";

}
