/*
 * Tests the HWConnect mapping calls against the host mapping table that the tests share. Each test
 * starts from reset: a fresh configuration copy, no mappings and proxies on END_POINT. The CIMOM
 * list comes from the DMConnect registered in the registry. The last two tests use a 30-second
 * timeout, which turns a hang into a failure.
 */
package com.ibm.storage.connect;

import static com.ibm.storage.connect.Services.*;
import static org.junit.Assert.*;

import com.ibm.storage.mdm.dm.coserver.common.DMCIMOM;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;

public class HWConnectTest {

	/**
	 * The two ESS agent addresses that the CIMOM list yields.
	 */
	private static final String[] LOCATIONS = { "127.0.0.2", "127.0.0.5" };

	private HWConnect hw;

	@Before
	public void start() throws Exception {
		reset();
		hw = (HWConnect) lookup(Constants.HW_CONNECT);
	}

	private static DMCIMOM[] cimoms() throws Exception {
		// Fetches the CIMOMs with the right credentials; four are expected, as DMConnectTest
		// shows.
		return ((DMConnect) lookup(Constants.DM_CONNECT)).getAllCimoms(USER, PASSWORD);
	}

	@Test
	public void addHWMappingsMapsTheESSAgentsOnly() throws Exception {
		hw.addHWMappings(cimoms());
		assertEquals(Map.of("127.0.0.2", USER, "127.0.0.5", USER), hosts.mappings);
	}

	@Test
	public void addHWMappingsWithAWrongPasswordMapsNothing() throws Exception {
		// "wrong", schrypted
		set("HardwareLayer", "password", "61OIwX9RsJLoHUISP2a5dD==");
		hw.addHWMappings(cimoms());
		assertTrue(hosts.mappings.isEmpty());
	}

	@Test
	public void removeHWMappingsRemovesTheirMappings() throws Exception {
		hw.addESSHWMappings(LOCATIONS);
		hw.removeHWMappings(cimoms());
		assertTrue(hosts.mappings.isEmpty());
	}

	@Test
	public void addESSHWMappingsMapsEachLocationOrUpdatesIt() throws Exception {
		// An empty array maps nothing and does not fail.
		hw.addESSHWMappings(new String[0]);
		assertTrue(hosts.mappings.isEmpty());

		// The preset value old is replaced with USER, and the third address is added as a new
		// mapping.
		hosts.mappings.put("127.0.0.2", "old");
		hosts.mappings.put("127.0.0.5", "old");
		hw.addESSHWMappings(new String[] { "127.0.0.2", "127.0.0.5", "127.0.0.6" });
		assertEquals(Map.of("127.0.0.2", USER, "127.0.0.5", USER, "127.0.0.6", USER), hosts.mappings);
	}

	@Test
	public void removeESSHWMappingsRemovesEachLocation() throws Exception {
		// A mapping not named in the locations survives the removal.
		hosts.mappings.put("127.0.0.7", USER);
		hw.addESSHWMappings(LOCATIONS);
		hw.removeESSHWMappings(LOCATIONS);
		assertEquals(Map.of("127.0.0.7", USER), hosts.mappings);
	}

	@Test(timeout = 30000)
	public void removeESSHWMappingsWithoutAHardwareLayerProxyEnds() throws Exception {
		// a new service has no proxy yet, and makes none without a host name
		set("HardwareLayer", "hostname", null);
		new HWConnectImpl();
		hw = (HWConnect) lookup(Constants.HW_CONNECT);
		hosts.mappings.put("127.0.0.2", USER);
		hw.removeESSHWMappings(LOCATIONS);
		assertEquals(Map.of("127.0.0.2", USER), hosts.mappings);
	}

	@Test(timeout = 30000)
	public void shutDownEndsTheRetryWhileTheHardwareLayerDoesNotAnswer() throws Exception {
		set("HardwareLayer", "portnumber", "9");
		Thread add = new Thread(() -> {
			try {
				hw.addESSHWMappings(LOCATIONS);
			} catch (Exception ex) {
				throw new RuntimeException(ex);
			}
		});
		add.start();
		add.join(2000);
		// After two seconds the add call is still retrying. Unless shutDown ends it, join blocks
		// until the timeout fails the test.
		assertTrue(add.isAlive());
		hw.shutDown();
		add.join();
	}
}
