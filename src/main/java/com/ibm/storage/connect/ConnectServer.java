package com.ibm.storage.connect;

import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;

/**
 * Starts the RMI registry and the three services, which bind themselves as
 * RMConnectBind, HWConnectBind and DMConnectBind. The exported services keep
 * the process running until it is stopped.
 */
public class ConnectServer {

	public static void main(String[] args) throws Exception {
		// export the services over JRMP, with their static stubs and skeletons
		System.setProperty("com.sun.corba.ee.ORBUseDynamicStub", "false");
		if (System.getProperty("java.security.policy") == null) {
			System.setProperty("java.security.policy",
					ConnectServer.class.getResource("/connect.policy").toString());
		}

		LocateRegistry.createRegistry(Registry.REGISTRY_PORT);
		new RMConnectImpl();
		new HWConnectImpl();
		new DMConnectImpl();
		System.out.println("Bound " + Constants.RM_CONNECT + ", " + Constants.HW_CONNECT
				+ " and " + Constants.DM_CONNECT);
	}
}
