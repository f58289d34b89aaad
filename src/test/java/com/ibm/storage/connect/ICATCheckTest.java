/*
 * Checks ICATCheck's sorting of the device manager's CIMOMs into ESS and SVC agents, with the
 * right password and with a wrong one. Each test fetches the list fresh after reset.
 */
package com.ibm.storage.connect;

import static com.ibm.storage.connect.Services.*;
import static org.junit.Assert.*;

import com.ibm.storage.mdm.dm.coserver.common.DMCIMOM;

import org.junit.Before;
import org.junit.Test;

public class ICATCheckTest {

	private DMCIMOM[] cimoms;

	@Before
	public void start() throws Exception {
		reset();
		cimoms = ((DMConnect) lookup(Constants.DM_CONNECT)).getAllCimoms(USER, PASSWORD);
	}

	/**
	 * Joins the addresses with single spaces; trim drops the trailing one. An empty array gives an
	 * empty string.
	 */
	private static String addresses(DMCIMOM[] cimoms) {
		StringBuilder addresses = new StringBuilder();
		for (DMCIMOM cimom : cimoms) {
			addresses.append(cimom.getIpAddress()).append(' ');
		}
		return addresses.toString().trim();
	}

	@Test
	public void findsTheESSAndTheSVCAgents() {
		ICATCheck check = new ICATCheck(USER, PASSWORD);
		assertEquals("127.0.0.2 127.0.0.5", addresses(check.getValidESSICATs(cimoms)));
		assertEquals("127.0.0.3", addresses(check.getValidSVCICATs(cimoms)));
	}

	@Test
	public void findsNoAgentWithAWrongPassword() {
		ICATCheck check = new ICATCheck(USER, "wrong");
		// A wrong password gives empty arrays, not null.
		assertEquals(0, check.getValidESSICATs(cimoms).length);
		assertEquals(0, check.getValidSVCICATs(cimoms).length);
	}
}
