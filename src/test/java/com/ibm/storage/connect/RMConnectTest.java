/*
 * Tests RMConnect's reading and writing of the configuration copy through the registry. It also
 * covers updateProperty's link to DMConnect: writing DM_SoapAccessPoint moves the device-manager
 * proxy. reset before each test puts back the shipped files, so a value written in one test does
 * not leak into the next.
 */
package com.ibm.storage.connect;

import static com.ibm.storage.connect.Services.*;
import static org.junit.Assert.*;

import java.util.Hashtable;

import javax.naming.InitialContext;

import org.junit.Before;
import org.junit.Test;

public class RMConnectTest {

	private RMConnect rm;

	@Before
	public void start() throws Exception {
		reset();
		rm = (RMConnect) lookup(Constants.RM_CONNECT);
	}

	@Test
	public void startBindsTheThreeServices() throws Exception {
		// All three names resolve in the naming context after ConnectServer.main has run once.
		assertTrue(lookup(Constants.RM_CONNECT) instanceof RMConnect);
		assertTrue(lookup(Constants.HW_CONNECT) instanceof HWConnect);
		assertTrue(lookup(Constants.DM_CONNECT) instanceof DMConnect);
	}

	@Test
	public void getPropertyReadsTheFile() throws Exception {
		// These are the shipped values in conf/HardwareLayer.properties.
		Hashtable values = rm.getProperty("HardwareLayer", new String[] { "hostname", "portnumber" });
		assertEquals("localhost", values.get("hostname"));
		assertEquals("9551", values.get("portnumber"));
	}

	@Test
	public void updatePropertyWritesTheThreeFiles() throws Exception {
		Hashtable properties = new Hashtable();
		properties.put("traceLevel", "3");
		// The overload without a file name writes the keys into ElementCatalog, ReplicationMgr and
		// HardwareLayer.
		rm.updateProperty(properties);
		for (String file : new String[] { "ElementCatalog", "ReplicationMgr", "HardwareLayer" }) {
			assertEquals(file, "3", rm.getProperty(file, new String[] { "traceLevel" }).get("traceLevel"));
		}

		// a file that can't be read is left out, and the others are still written
		delete("ReplicationMgr");
		properties.put("traceLevel", "4");
		rm.updateProperty(properties);
		// Only the two remaining files are read back, since ReplicationMgr was deleted.
		assertEquals("4", rm.getProperty("ElementCatalog", new String[] { "traceLevel" }).get("traceLevel"));
		assertEquals("4", rm.getProperty("HardwareLayer", new String[] { "traceLevel" }).get("traceLevel"));
	}

	@Test
	public void updatePropertyOfTheEndPointMovesTheDeviceManagerProxy() throws Exception {
		DMConnect dm = (DMConnect) lookup(Constants.DM_CONNECT);
		Hashtable properties = new Hashtable();
		properties.put("DM_SoapAccessPoint", NO_END_POINT);
		// The file keeps the new end point, and the device manager at once stops answering through
		// the moved proxy.
		rm.updateProperty("ElementCatalog", properties);
		assertEquals(NO_END_POINT, rm.getProperty("ElementCatalog", new String[] { "DM_SoapAccessPoint" }).get("DM_SoapAccessPoint"));
		assertNull(dm.getAllCimoms(USER, PASSWORD));

		properties.put("DM_SoapAccessPoint", END_POINT);
		// Setting the end point back restores the list of four.
		rm.updateProperty("ElementCatalog", properties);
		assertEquals(4, dm.getAllCimoms(USER, PASSWORD).length);

		// without DMConnect bound, the file is still written
		new InitialContext().unbind(Constants.DM_CONNECT);
		try {
			properties.put("DM_SoapAccessPoint", NO_END_POINT);
			rm.updateProperty("ElementCatalog", properties);
			assertEquals(NO_END_POINT, rm.getProperty("ElementCatalog", new String[] { "DM_SoapAccessPoint" }).get("DM_SoapAccessPoint"));
		} finally {
			// Rebinding in finally keeps DMConnect registered for the tests that follow, even if
			// an assertion fails.
			new InitialContext().rebind(Constants.DM_CONNECT, dm);
		}
	}
}
