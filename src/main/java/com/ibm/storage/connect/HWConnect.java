/*
 * Remote interface for adding and removing hardware mappings, given either DMCIMOM entries or
 * plain location strings, plus a shutDown call; every method can fail with RemoteException.
 */
package com.ibm.storage.connect;

import com.ibm.storage.mdm.dm.coserver.common.DMCIMOM;

public interface HWConnect extends java.rmi.Remote
{
  void addHWMappings(DMCIMOM[] cimoms) throws java.rmi.RemoteException;
  void removeHWMappings(DMCIMOM[] cimoms) throws java.rmi.RemoteException;
  void addESSHWMappings(String[] locations) throws java.rmi.RemoteException;
  void addSVCHWMappings(String[] locations) throws java.rmi.RemoteException;
  void removeESSHWMappings(String[] locations) throws java.rmi.RemoteException;
  void removeSVCHWMappings(String[] locations) throws java.rmi.RemoteException;
  void shutDown() throws java.rmi.RemoteException;
}
