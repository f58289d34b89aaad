package com.ibm.storage.connect;

import com.ibm.storage.mdm.dm.coserver.common.DMCIMOM;

public interface HWConnect extends java.rmi.Remote
{
  void addHWMappings(DMCIMOM[] param) throws java.rmi.RemoteException;
  void removeHWMappings(DMCIMOM[] param) throws java.rmi.RemoteException;
  void addESSHWMappings(String[] param) throws java.rmi.RemoteException;
  void addSVCHWMappings(String[] param) throws java.rmi.RemoteException;
  void removeESSHWMappings(String[] param) throws java.rmi.RemoteException;
  void removeSVCHWMappings(String[] param) throws java.rmi.RemoteException;
  void shutDown() throws java.rmi.RemoteException;
}
