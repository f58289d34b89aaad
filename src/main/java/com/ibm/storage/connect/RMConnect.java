/*
 * Declares the remote property operations: writing a table of key-value pairs with or without a
 * file name, and reading chosen keys from a named file, each able to fail with RemoteException.
 */
package com.ibm.storage.connect;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Hashtable;

public interface RMConnect extends Remote {
	
	public void updateProperty(Hashtable properties) throws RemoteException;	
	public void updateProperty(String propertyFile, Hashtable properties) throws RemoteException;
	public Hashtable getProperty(String propertyFile, String[] propertyKeys) throws RemoteException;
	
}
