/*
 * Remote interface for the DM connector, so each call crosses RMI and can throw RemoteException.
 * The implementing class binds itself under Constants.DM_CONNECT, and callers look it up there.
 */
package com.ibm.storage.connect;

import com.ibm.storage.mdm.dm.coserver.common.DMCIMOM;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Hashtable;

public interface DMConnect extends Remote {

	public void rmInitialSetup() throws RemoteException;

	public DMCIMOM[] getAllCimoms(String username, String password)
			throws RemoteException;

	public void shutDown() throws RemoteException;

	public Hashtable getMDMProperty(String[] propertyKey)
			throws RemoteException;

	public void updateDMProxy(String username, String password, String dmEndPoint)
			throws RemoteException;

}
