/*
 * Runs DMConnect through the registry, with RMConnect used to read back what DMConnect wrote.
 * Before each test, reset puts back the configuration copy, clears the host mappings and points
 * both device-manager proxies at END_POINT with the right credentials. As a result, no test
 * depends on the order in which the tests run.
 */
package com.ibm.storage.connect;

import static com.ibm.storage.connect.Services.*;
import static org.junit.Assert.*;

import com.ibm.storage.mdm.dm.coserver.common.DMCIMOM;

import java.util.Hashtable;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Test;

public class DMConnectTest {

	/**
	 * The addresses expected as ESS agents. The TreeSet gives a sorted set that compares equal to
	 * the mapped keys in any order.
	 */
	private static final Set<String> ESS_AGENTS = new TreeSet<>(Set.of("127.0.0.2", "127.0.0.5"));

	private DMConnect dm;
	private RMConnect rm;

	@Before
	public void start() throws Exception {
		reset();
		dm = (DMConnect) lookup(Constants.DM_CONNECT);
		rm = (RMConnect) lookup(Constants.RM_CONNECT);
	}

	@Test
	public void rmInitialSetupCopiesTheMDMSettingsAndMapsTheESSAgents() throws Exception {
		set("MDM", "MDM.RM.HostName", "127.0.0.1");
		// The host name set in MDM is expected in the hostname key of all three files, and the ESS
		// agents are expected to be mapped.
		dm.rmInitialSetup();
		for (String file : new String[] { "ElementCatalog", "ReplicationMgr", "HardwareLayer" }) {
			assertEquals(file, "127.0.0.1", rm.getProperty(file, new String[] { "hostname" }).get("hostname"));
		}
		assertEquals(ESS_AGENTS, new TreeSet<>(hosts.mappings.keySet()));
	}

	@Test
	public void rmInitialSetupWithoutThePasswordStopsBeforeAnyChange() throws Exception {
		set("MDM", "MDM.SuperUserPassword", null);
		set("MDM", "MDM.RM.HostName", "127.0.0.1");
		// With the password key removed, HardwareLayer keeps its shipped hostname, localhost, and
		// no mapping appears. So the password check has to come before any write.
		dm.rmInitialSetup();
		assertEquals("localhost", rm.getProperty("HardwareLayer", new String[] { "hostname" }).get("hostname"));
		assertTrue(hosts.mappings.isEmpty());
	}

	@Test
	public void getAllCimomsListsTheDeviceManagersCimomsOrNullWhenRefused() throws Exception {
		DMCIMOM[] cimoms = dm.getAllCimoms(USER, PASSWORD);
		assertEquals(4, cimoms.length);
		assertEquals("127.0.0.3", cimoms[1].getIpAddress());
		assertEquals("/root/ibm", cimoms[1].getNameSpace());

		// Moving the proxy to a wrong password turns the result into null rather than an
		// exception.
		dm.updateDMProxy(USER, "wrong", END_POINT);
		assertNull(dm.getAllCimoms(USER, "wrong"));
	}

	@Test
	public void getMDMPropertyDecryptsThePasswordAndLeavesOutWhatIsNotHeld() throws Exception {
		// a new service has no proxy yet: it takes the credentials from RMConnect
		dm = new DMConnectImpl();
		Hashtable values = dm.getMDMProperty(new String[] { "MDM.SuperUserID", "MDM.SuperUserPassword", "MDM.Unknown" });
		assertEquals(USER, values.get("MDM.SuperUserID"));
		assertEquals(PASSWORD, values.get("MDM.SuperUserPassword"));
		// A key that is not held is left out of the table, not stored with a null value.
		assertFalse(values.containsKey("MDM.Unknown"));
	}

	@Test
	public void updateDMProxyMovesBothProxiesAndKeepsThemWithoutAnEndPoint() throws Exception {
		// A null end point keeps the current proxies, so the CIMOMs are still listed even though
		// this call gave the password as wrong.
		dm.updateDMProxy(USER, "wrong", null);
		assertEquals(4, dm.getAllCimoms(USER, PASSWORD).length);

		dm.updateDMProxy(USER, PASSWORD, NO_END_POINT);
		// An end point where nothing answers gives null from getAllCimoms and an empty table from
		// getMDMProperty.
		assertNull(dm.getAllCimoms(USER, PASSWORD));
		assertTrue(dm.getMDMProperty(new String[] { "MDM.SuperUserID" }).isEmpty());
	}
}
