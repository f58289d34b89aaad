/*
 * Exports a remote object that links the DM coserver proxies with the property files and the RM
 * and HW connectors. The constructor binds it under DM_CONNECT in the JNDI context and then starts
 * a helper thread. The cimom and dmConfig proxies are shared, lazily built state. updateDMProxy
 * replaces both, getAllCimoms builds both from the caller's credentials and the ElementCatalog
 * endpoint while cimom is null, and getMDMProperty builds dmConfig alone from credentials fetched
 * through the remote RMConnect. rmInitialSetup copies values from the MDM property file into three
 * other files, then calls updateDMProxy, getAllCimoms and the HWConnect remote. Failures are
 * traced and end in a null result or an early return, not an exception.
 */
package com.ibm.storage.connect;

import com.ibm.ras.RASTraceLogger;
import com.ibm.schryption.Schryption;
import com.ibm.schryption.SchryptionCreateException;
import com.ibm.schryption.SchryptionException;
import com.ibm.storage.hw.listener.log.Trace;
import com.ibm.storage.mdm.dm.coserver.common.CIMOMArrayResult;
import com.ibm.storage.mdm.dm.coserver.common.DMCIMOM;
import com.ibm.storage.mdm.dm.coserver.common.StringResult;
import com.ibm.storage.mdm.dm.coserver.proxy.CIMOM;
import com.ibm.storage.mdm.dm.coserver.proxy.DMConfig;
import com.ibm.storage.rm.util.PropertyException;
import com.ibm.storage.rm.util.PropertyReader;

import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.RMISecurityManager;
import java.rmi.RemoteException;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

public class DMConnectImpl extends PortableRemoteObject implements DMConnect {

	/**
	 * Set in the constructor; every method traces through it, and DMConnector reaches it through
	 * its impl reference.
	 */
	private RASTraceLogger tLog = null;
	/**
	 * Proxy for CIMOM queries, null until getAllCimoms or updateDMProxy creates it; once set,
	 * getAllCimoms reuses it with the credentials it was built with.
	 */
	private CIMOM cimom = null;
	/**
	 * Proxy for MDM property reads and decryption; getMDMProperty builds its own only when this is
	 * null, so one set by updateDMProxy or getAllCimoms is kept.
	 */
	private DMConfig dmConfig = null;
	private static final int START_RETRY_WAIT_SECS = 4;
	/**
	 * Filled by rmInitialSetup from the HW_CONNECT lookup.
	 */
	private HWConnect hwConn = null;
	private RMConnect rmConn = null;
	/**
	 * Set true by the constructor and false by shutDown.
	 */
	private boolean isRunning = false;

	/**
	 * Registers this object with the RMI registry and starts the connector
	 * thread.
	 */
	public DMConnectImpl() throws RemoteException, DMIntegrationExcepton {

		tLog = Trace.getTraceLog();
		Context initialContext = null;
		DMConnector dmCon = null;

		// create a new Security Manager.
		if (System.getSecurityManager() == null) {
			// Installed only when no manager is present, so a manager already set for the JVM is
			// kept.
			System.setSecurityManager(new RMISecurityManager());
		}

		try {
			initialContext = new InitialContext();
		} catch (NamingException ex) {
			throw new DMIntegrationExcepton("Unable to create initial context: "
					+ ex.getMessage());
		}

		// Register with the RMI registry
		try {
			// rebind replaces any object already bound under the name, so a restart overwrites an
			// older binding instead of failing with a name-already-bound error.
			initialContext.rebind(Constants.DM_CONNECT, this);
		} catch (NamingException ex) {
			throw new DMIntegrationExcepton(
					"Unable to bind the Hardware Layer "
							+ " to the RMI registry: " + ex.getMessage());
		}

		isRunning = true;
		cimom = null;
		dmConfig = null;

		// Created only after the rebind, so the connector's lookup of DM_CONNECT finds this
		// object.
		dmCon = new DMConnector(this);
		dmCon.start();
	}

	/**
	 * Sets isRunning to false.
	 */
	public void shutDown() {
		// Only the flag changes; the registry binding and the proxies stay in place.
		isRunning = false;
	}

	/**
	 * Returns an array of DMCIMOM.
	 *
	 * @param String
	 *            username
	 * @param String
	 *            password
	 */
	public DMCIMOM[] getAllCimoms(String username, String password) {
		tLog.entry(4096, "DMConnectImpl", "getAllCimoms", "String, String");

		CIMOMArrayResult cimomResult = null;
		DMCIMOM[] dmCimomArray = null;
		// While cimom is null both proxies are built here from these arguments; on later calls
		// username and password are ignored.
		if (cimom == null) {
			cimom = new CIMOM(username, password);
			dmConfig = new DMConfig(username, password);
			// getDMEndPoint returns null when the ElementCatalog file can't be read or its URL is
			// malformed, and that null is still set on both proxies.
			URL dmUrl = getDMEndPoint();
			cimom.setEndPoint(dmUrl);
			dmConfig.setEndPoint(dmUrl);
		}
		// Get the collection of CIMOMS first.
		try {
			// Any exception from the query is traced and turns into a null result.
			cimomResult = cimom.getAllCIMOMs();
			tLog
					.trace(4096, "DMConnectImpl", "getAllCimoms",
							"command was successful.");
		} catch (Exception ex) {
			tLog.trace(4096, "DMConnectImpl", "getAllCimoms", ex.getMessage());
			return null;
		}

		// A result type of 0 means success.
		if (cimomResult.getResultType() == 0) {
			if (cimomResult.getValue() == null) {
				tLog
						.trace(4096, "DMConnectImpl", "getAllCimoms",
								"cimomArrayResult was a null value.");
				return null;
			} else {
				// The value is cast to DMCIMOM[]; a value of another type throws
				// ClassCastException to the caller.
				dmCimomArray = (DMCIMOM[]) cimomResult.getValue();
			}
		} else {
			// A non-zero result type is traced with its message key, and dmCimomArray is still
			// null, so null is returned.
			tLog.trace(4096, "DMConnectImpl", "getAllCimoms",
					"getAllCimoms returned "
							+ cimomResult.getMsgKey());
		}

		// Reached on success or after a non-zero result type; the earlier null returns skip this
		// exit trace.
		tLog.exit(4096, "DMConnectImpl", "getAllCimoms", "String, String");

		return dmCimomArray;

	}

	/**
	 * Returns a Hashtable of the MDM properties identified by propertyKey
	 *
	 * @param String[]
	 *            An array containing the MDM properties to be retrieved.
	 */
	public Hashtable getMDMProperty(String[] propertyKey) {

		tLog
				.entry(4096, "DMConnectImpl", "getMDMProperty",
						"String[]");
		// Credentials are fetched only when no dmConfig exists yet; any failure on this path
		// traces and returns null instead of an empty table.
		if (dmConfig == null) {
			String user = null;
			String pwd = null;
			String unpwd = null;
			Context initialContext = null;

			try {
				initialContext = new InitialContext();
			} catch (NamingException ex) {
				tLog.trace(4096, "DMConnectImpl", "getMDMProperty",
						 ex.getMessage());
				return null;
			}

			// look up to see if rm is now available.
			RMConnect rmConnect = null;
			try {
				rmConnect = (RMConnect) PortableRemoteObject.narrow(
						initialContext.lookup(Constants.RM_CONNECT),
						com.ibm.storage.connect.RMConnect.class);
			} catch (NamingException ex) {
				tLog.trace(4096, "DMConnectImpl", "getMDMProperty", ex
						.getMessage());
				return null;
			}

			// Asks the remote RMConnect for the username and password held in the ElementCatalog
			// properties.
			String[] propKeys = { "username", "password" };
			Hashtable props = null;

			try {
				props = rmConnect.getProperty("ElementCatalog", propKeys);
			} catch (RemoteException re) {
				tLog.trace(4096, "DMConnectImpl", "getMDMProperty", re
						.getMessage());
				return null;
			}

			user = (String) props.get("username");
			pwd = (String) props.get("password");

			// The stored password is in encrypted form; a Schryption built from this key decrypts
			// it before DMConfig is created.
			byte[] keyBytes = "SCHRYPTION_KEY_PLACEHOLDER".getBytes();

			Schryption schryption = null;

			try {
				schryption = new Schryption(new String(keyBytes));
			} catch (SchryptionCreateException sce) {
				tLog.trace(4096, "DMConnectImpl", "getMDMProperty", sce
						.getMessage());
				return null;
			}
			try {
				unpwd = schryption.deschrypt(pwd);
			} catch (SchryptionException se) {
				tLog.trace(4096, "DMConnectImpl", "getMDMProperty", se
						.getMessage());
				return null;
			}
			// password is now deschrypted
			dmConfig = new DMConfig(user, unpwd);
			// The endpoint comes from the local ElementCatalog property file, not from the remote
			// properties fetched above.
			dmConfig.setEndPoint(getDMEndPoint());
		}

		Hashtable hashtable = new Hashtable();
		StringResult sr = null;
		// Keys are fetched one by one, and a key whose call throws or returns a non-zero result
		// type is traced and left out. The table can therefore hold fewer entries than
		// propertyKey, and an empty array gives an empty table.
		for (int i = 0; i < propertyKey.length; i++) {
			try {
				sr = dmConfig.getMDMProperty(propertyKey[i]);
			} catch (Exception ex) {
				tLog.trace(4096, "DMConnectImpl", "getMDMProperty", ex
						.getMessage());
				continue;
			}
			if (sr.getResultType() == 0) {
				// The raw value is stored first. For example, with keys MDM.SuperUserID and
				// MDM.SuperUserPassword, if decrypting the password throws or returns a non-zero
				// result type, the table keeps the still-encrypted value under that key.
				hashtable.put(propertyKey[i], sr.getValue());
				if (propertyKey[i].equals("MDM.SuperUserPassword")) {
					// decrypt the password here.
					try {
						// Decryption here goes through the DM proxy, unlike the local Schryption
						// used for the ElementCatalog password.
						sr = dmConfig.decrypt(sr.getValue());
					} catch (Exception ex) {
						tLog.trace(4096, "DMConnectImpl", "getMDMProperty:"
								+ "decrypting password", ex.getMessage());
						continue;
					}
					if (sr.getResultType() == 0) {
						hashtable.put(propertyKey[i], sr.getValue());
					} else {
						tLog.trace(4096, "DMConnectImpl", "getMDMProperty:"
								+ "decrypting password", "MessageKey from DM: "
								+ sr.getMsgKey());
					}
				}
			} else {
				tLog
						.trace(4096, "DMConnectImpl", "getMDMProperty",
								"MessageKey from DM: " + sr.getMsgKey());
			}
		}

		tLog.exit(4096, "DMConnectImpl", "getMDMProperty", "String[]");
		return hashtable;
	}

	/**
	 * Method that updates the Element Catalog, Replication Manager and
	 * Hardware Layer property files from the MDM property file, then adds the
	 * hardware mappings.
	 */
	public void rmInitialSetup() throws java.rmi.RemoteException {

		tLog.entry(4096, "DMConnectImpl", "rmInitialSetup");

		PropertyReader mdmPropertyReader = null;
		PropertyReader ecPropertyReader = null;
		PropertyReader rmPropertyReader = null;
		PropertyReader hwPropertyReader = null;

		String user = null;
		String unpwd = null;
		String pwd = null;
		String dmSoapAccessPoint = null;
		String rmHostName = null;

		try {
			// All four property files must open; failing to read any one traces and returns before
			// any value is set.
			mdmPropertyReader = new PropertyReader("MDM");
		} catch (PropertyException pe) {
			tLog.trace(4096, "DMConnectImpl", "rmInitialSetup",
					 pe.getMessage());
			return;
		}

		try {
			ecPropertyReader = new PropertyReader("ElementCatalog");
		} catch (PropertyException pe) {
			tLog.trace(4096, "DMConnectImpl", "rmInitialSetup",
					 pe.getMessage());
			return;
		}

		try {
			rmPropertyReader = new PropertyReader("ReplicationMgr");
		} catch (PropertyException pe) {
			tLog.trace(4096, "DMConnectImpl", "rmInitialSetup",
					 pe.getMessage());
			return;
		}

		try {
			hwPropertyReader = new PropertyReader("HardwareLayer");
		} catch (PropertyException pe) {
			tLog.trace(4096, "DMConnectImpl", "rmInitialSetup",
					 pe.getMessage());
			return;
		}

		// Each of these four MDM values may be null, and each is handled on its own below.
		user = mdmPropertyReader.getPropertyValue("MDM.SuperUserID");
		pwd = mdmPropertyReader.getPropertyValue("MDM.SuperUserPassword");
		dmSoapAccessPoint = mdmPropertyReader
				.getPropertyValue("MDM.DM.SOAPAccessPoint");
		rmHostName = mdmPropertyReader.getPropertyValue("MDM.RM.HostName");

		// update the property files that we have.
		if (user != null) {
			ecPropertyReader.setPropertyValue("username", user);
			rmPropertyReader.setPropertyValue("username", user);
			hwPropertyReader.setPropertyValue("username", user);
		}
		if (pwd != null) {
			// The password is copied in the form stored in the MDM file; only the copy passed to
			// the DM proxies is decrypted, further down.
			ecPropertyReader.setPropertyValue("password", pwd);
			rmPropertyReader.setPropertyValue("password", pwd);
			hwPropertyReader.setPropertyValue("password", pwd);
		}
		if (dmSoapAccessPoint != null) {
			// Only the ElementCatalog file receives the SOAP access point, which getDMEndPoint
			// later reads back.
			ecPropertyReader.setPropertyValue(
					"DM_SoapAccessPoint", dmSoapAccessPoint);
		}
		if (rmHostName != null) {
			ecPropertyReader.setPropertyValue("hostname", rmHostName);
			rmPropertyReader.setPropertyValue("hostname", rmHostName);
			hwPropertyReader.setPropertyValue("hostname", rmHostName);
		}

		// if any of the neccesary property values are null, trace and return.
		if (user == null) {
			// Returning on any of these three missing values skips every commitChanges call below;
			// a missing host name does not.
			tLog.trace(4096, "DMConnectImpl", "rmInitialSetup",
					"username is null.");
			return;
		}
		if (pwd == null) {
			tLog.trace(4096, "DMConnectImpl", "rmInitialSetup",
					"password is null.");
			return;
		}
		if (dmSoapAccessPoint == null) {
			tLog.trace(4096, "DMConnectImpl", "rmInitialSetup",
					"dmSoapAccessPoint is null.");
			return;
		}
		// a missing host name is traced but does not stop the setup.
		if (rmHostName == null) {
			tLog.trace(4096, "DMConnectImpl", "rmInitialSetup",
					"rmHostHame is null.");
		}

		// commit the changes to the property files.
		try {
			// Each commit is tried on its own, so a failure in one file is traced and the other
			// files and the rest of the setup still proceed.
			ecPropertyReader.commitChanges();
		} catch (PropertyException pe) {
			tLog.trace(4096, "RMConnectImpl", "updateProperty(properties)", pe
					.getMessage());
		}
		try {
			rmPropertyReader.commitChanges();
		} catch (PropertyException pe) {
			tLog.trace(4096, "DMPropertyChangeBean",
					"updateProperty(properties)", pe.getMessage());
		}
		try {
			hwPropertyReader.commitChanges();
		} catch (PropertyException pe) {
			tLog.trace(4096, "DMPropertyChangeBean",
					"updateProperty(properties)", pe.getMessage());
		}

		// decrypt the password here.
		byte[] keyBytes = "SCHRYPTION_KEY_PLACEHOLDER".getBytes();

		Schryption schryption = null;

		try {
			schryption = new Schryption(new String(keyBytes));
		} catch (SchryptionCreateException sce) {
			tLog.trace(4096, "DMConnectImpl", "rmInitialSetup", sce
					.getMessage());
			return;
		}
		try {
			unpwd = schryption.deschrypt(pwd);
		} catch (SchryptionException se) {
			tLog
					.trace(4096, "DMConnectImpl", "rmInitialSetup", se
							.getMessage());
			return;
		}
		// Called before getAllCimoms so that the query uses the new credentials and endpoint. If
		// the access point is a malformed URL, cimom keeps its earlier value, or, if null,
		// getAllCimoms builds it from user and unpwd.
		updateDMProxy(user, unpwd, dmSoapAccessPoint);

		// add the hwMappings...
		DMCIMOM[] cimoms = getAllCimoms(user, unpwd);
		Context initialContext = null;
		try {
			initialContext = new InitialContext();
		} catch (NamingException ne) {
			tLog.trace(4096, "DMConnectImpl", "rmInitialSetup:initialContext",
					ne.getMessage());
			return;
		}
		try {
			// The hardware connector is looked up again on every setup and stored in hwConn.
			hwConn = (HWConnect) PortableRemoteObject.narrow(initialContext
					.lookup(Constants.HW_CONNECT),
					com.ibm.storage.connect.HWConnect.class);
		} catch (NamingException ex) {
			tLog.trace(4096, "DMConnectImpl", "rmInitialSetup:hwConn", ex
					.getMessage());
			return;
		}

		try {
			// A remote failure here is traced, and the method still reaches its exit trace.
			hwConn.addHWMappings(cimoms);
		} catch (RemoteException re) {
			tLog.trace(4096, "DMConnectImpl",
					"rmInitialSetup:hwConn.addHWMappings", re.getMessage());
		}

		tLog.exit(4096, "DMConnectImpl", "rmInitialSetup");

		return;
	}

	/**
	 * Updates the DM proxy with the new values.
	 *
	 * @param String
	 *            username,
	 * @param String
	 *            password,
	 * @param String
	 *            dmEndPoint
	 *
	 */
	public void updateDMProxy(String username, String password,
			String dmEndPoint) {
		tLog.entry(4096, "DMConnectImpl", "updateDMProxy");

		// Any null argument leaves both existing proxies untouched.
		if (dmEndPoint == null) {
			tLog.trace(4096, "DMConnectImpl", "updateDMProxy",
					 "dmEndPoint is null");
			return;
		}

		if (username == null || password == null) {
			tLog.trace(4096, "DMConnectImpl", "updateDMProxy",
				 "username or pwd is null");
			return;
		}

		try {
			// The URL is parsed before either proxy is replaced, so a malformed endpoint throws
			// first and keeps both old proxies; otherwise both are replaced together with the same
			// credentials and URL.
			URL dmUrl = new URL(dmEndPoint);
			cimom = new CIMOM(username, password);
			cimom.setEndPoint(dmUrl);
			dmConfig = new DMConfig(username, password);
			dmConfig.setEndPoint(dmUrl);
		} catch (MalformedURLException me) {
			tLog.exception(4096, "DMConnectImpl", "updateDMProxy", me);
		}

		tLog.exit(4096, "DMConnectImpl", "updateDMProxy");
		return;
	}

	/**
	 * Returns a URL object from the url set in the Element Catalog's property
	 * file.
	 *
	 * @return URL
	 */
	private URL getDMEndPoint() {
		// The ElementCatalog file is reread on every call; the result is null if the file can't be
		// read or DM_SoapAccessPoint isn't a valid URL.
		URL url = null;
		PropertyReader ecPropertyReader = null;
		try {
			ecPropertyReader = new PropertyReader("ElementCatalog");
		} catch (PropertyException pe) {
			tLog.trace(4096, "DMConnectImpl", "getDMEndPoint",
					pe.getMessage());
			return url;
		}
		String stringURL = ecPropertyReader
				.getPropertyValue("DM_SoapAccessPoint");

		try {
			url = new URL(stringURL);
		} catch (MalformedURLException me) {
			tLog.trace(4096, "DMConnectImpl", "getDMEndPoint",
					me.getMessage());
		}
		return url;
	}

	/**
	 * Sleeps secs seconds, so 4 gives 4000 ms; an interrupt is traced and ends the wait early.
	 */
	private void waitFor(int secs) {
		try {
			Thread.sleep(1000 * secs);
		} catch (InterruptedException ex) {
			tLog.trace(4096, "DMConnectImpl", "waitFor", ex.getMessage());
		}
	}

	/**
	 * Thread created and started by the enclosing constructor; it keeps the impl reference to
	 * reach its trace logger.
	 */
	static class DMConnector extends Thread {

		DMConnect dmConnect;
		private final DMConnectImpl impl;

		/*
		 * Looks up the DMConnect object in the RMI registry.
		 */
		DMConnector(DMConnectImpl impl) {

			// Each failure below is traced through the impl's logger and leaves dmConnect null.
			// The outer catch also covers exceptions other than NamingException, such as a
			// ClassCastException from narrow.
			this.impl = impl;
			dmConnect = null;
			Context initialContext = null;

			try {
				// Look up DMConnect
				try {
					initialContext = new InitialContext();
				} catch (NamingException ex) {
					impl.tLog.trace(4096, "DMConnector", "constructor",
							 ex.getMessage());
					return;
				}

				try {
					// Finds the object that the enclosing constructor bound under DM_CONNECT just
					// before creating this thread.
					dmConnect = (DMConnect) PortableRemoteObject.narrow(
							initialContext.lookup(Constants.DM_CONNECT),
							com.ibm.storage.connect.DMConnect.class);

				} catch (NamingException ex) {
					impl.tLog.trace(4096, "DMConnector", "constructor",
							 ex.getMessage());
					return;
				}
			} catch (Exception ex) {
				impl.tLog.trace(4096, "DMConnector", "constructor",
						 ex.getMessage());
				return;
			}
		}

		public void run() {
			/** this is not currently used. */
		};
	}
}
