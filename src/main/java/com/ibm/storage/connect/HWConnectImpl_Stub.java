/*
 * Client-side proxy implementing HWConnect that forwards each call to the remote object through
 * the RemoteRef inherited from RemoteStub. The static initializer runs once at class load and
 * picks one of two call styles shared by all seven methods. When RemoteRef offers invoke(Remote,
 * Method, Object[], long), the stub passes a reflected Method and a per-method hash; otherwise it
 * opens a RemoteCall by operation number and interfaceHash, writes the argument itself, invokes
 * and calls done. Both styles must agree with the skeleton's operation order, interface hash and
 * method hashes.
 */
package com.ibm.storage.connect;

import com.ibm.storage.mdm.dm.coserver.common.DMCIMOM;

import java.io.IOException;
import java.io.ObjectOutput;
import java.lang.reflect.Method;
import java.rmi.MarshalException;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

public final class HWConnectImpl_Stub extends RemoteStub
  implements HWConnect
{
  /**
   * Must list the same signatures in the same order as the skeleton's table; the index each method
   * passes to newCall selects an entry here.
   */
  private static final Operation[] operations = {new Operation("void addESSHWMappings(java.lang.String[])"), new Operation("void addHWMappings(com.ibm.storage.mdm.dm.coserver.common.DMCIMOM[])"), new Operation("void addSVCHWMappings(java.lang.String[])"), new Operation("void removeESSHWMappings(java.lang.String[])"), new Operation("void removeHWMappings(com.ibm.storage.mdm.dm.coserver.common.DMCIMOM[])"), new Operation("void removeSVCHWMappings(java.lang.String[])"), new Operation("void shutDown()") };
  private static final long interfaceHash = 3391128364279945954L;
  /**
   * Fixed value so serialized stubs stay compatible across builds of this class.
   */
  private static final long serialVersionUID = 2L;
  /**
   * Set only by the static initializer; while false, its default, every method takes the
   * operation-number path.
   */
  private static boolean useNewInvoke;
  /**
   * Reflected HWConnect methods used only on the hash-based path; they stay null when useNewInvoke
   * is false.
   */
  private static Method $method_addESSHWMappings_0;
  private static Method $method_addHWMappings_1;
  private static Method $method_addSVCHWMappings_2;
  private static Method $method_removeESSHWMappings_3;
  private static Method $method_removeHWMappings_4;
  private static Method $method_removeSVCHWMappings_5;
  private static Method $method_shutDown_6;
  /**
   * Caches of Class objects looked up by name in the static initializer; each ternary loads a
   * class on first use and reuses it afterwards, so HWConnect and String[] are resolved once
   * although several lookups name them.
   */
  static Class remoteClass;
  static Class methodClass;
  static Class objectArrayClass;
  static Class stringArrayClass;
  static Class hwConnectClass;
  static Class dmcimomArrayClass;

  /**
   * On the hash path the reference receives the argument array and does its own marshalling. On
   * the fallback path the one argument is written to the call's stream, invoke sends it and reads
   * the reply, and done releases the call. An IOException while writing becomes MarshalException.
   */
  public void addESSHWMappings(String[] mappings)
    throws RemoteException
  {
    try
    {
      if (useNewInvoke) {
        this.ref.invoke(this, $method_addESSHWMappings_0, new Object[] { mappings }, -6571654993624763777L);
      }
      else
      {
        RemoteCall call = this.ref.newCall(this, operations, 0, 3391128364279945954L);
        try {
          ObjectOutput out = call.getOutputStream();
          out.writeObject(mappings);
        } catch (IOException e) {
          throw new MarshalException("error marshalling arguments", e);
        }
        this.ref.invoke(call);
        this.ref.done(call);
      }
    } catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e; } catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  /**
   * Same pattern as addESSHWMappings with operation number 1; the array goes through writeObject,
   * so any non-null DMCIMOM element must be serializable or marshalling fails with
   * MarshalException.
   */
  public void addHWMappings(DMCIMOM[] cimoms) throws RemoteException {
    try {
      if (useNewInvoke) {
        this.ref.invoke(this, $method_addHWMappings_1, new Object[] { cimoms }, -2072421320918855118L);
      }
      else
      {
        RemoteCall call = this.ref.newCall(this, operations, 1, 3391128364279945954L);
        try {
          ObjectOutput out = call.getOutputStream();
          out.writeObject(cimoms);
        } catch (IOException e) {
          throw new MarshalException("error marshalling arguments", e);
        }
        this.ref.invoke(call);
        this.ref.done(call);
      }
    } catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e; } catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  /**
   * Operation number 2; the hash on the hash path is the one the skeleton maps to case 2.
   */
  public void addSVCHWMappings(String[] mappings) throws RemoteException {
    try {
      if (useNewInvoke) {
        this.ref.invoke(this, $method_addSVCHWMappings_2, new Object[] { mappings }, -8674492931295996458L);
      }
      else
      {
        RemoteCall call = this.ref.newCall(this, operations, 2, 3391128364279945954L);
        try {
          ObjectOutput out = call.getOutputStream();
          out.writeObject(mappings);
        } catch (IOException e) {
          throw new MarshalException("error marshalling arguments", e);
        }
        this.ref.invoke(call);
        this.ref.done(call);
      }
    } catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e; } catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  /**
   * Operation number 3; the skeleton maps this method's hash to the same case.
   */
  public void removeESSHWMappings(String[] mappings) throws RemoteException {
    try {
      if (useNewInvoke) {
        this.ref.invoke(this, $method_removeESSHWMappings_3, new Object[] { mappings }, 7398132150920498585L);
      }
      else
      {
        RemoteCall call = this.ref.newCall(this, operations, 3, 3391128364279945954L);
        try {
          ObjectOutput out = call.getOutputStream();
          out.writeObject(mappings);
        } catch (IOException e) {
          throw new MarshalException("error marshalling arguments", e);
        }
        this.ref.invoke(call);
        this.ref.done(call);
      }
    } catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e; } catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  /**
   * Operation number 4, carrying a DMCIMOM array like addHWMappings.
   */
  public void removeHWMappings(DMCIMOM[] cimoms) throws RemoteException {
    try {
      if (useNewInvoke) {
        this.ref.invoke(this, $method_removeHWMappings_4, new Object[] { cimoms }, 16304109953077784L);
      }
      else
      {
        RemoteCall call = this.ref.newCall(this, operations, 4, 3391128364279945954L);
        try {
          ObjectOutput out = call.getOutputStream();
          out.writeObject(cimoms);
        } catch (IOException e) {
          throw new MarshalException("error marshalling arguments", e);
        }
        this.ref.invoke(call);
        this.ref.done(call);
      }
    } catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e; } catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  /**
   * Operation number 5; last of the single-argument methods, all sharing one exception-narrowing
   * pattern.
   */
  public void removeSVCHWMappings(String[] mappings) throws RemoteException {
    try {
      if (useNewInvoke) {
        this.ref.invoke(this, $method_removeSVCHWMappings_5, new Object[] { mappings }, 8456746962490942922L);
      }
      else
      {
        RemoteCall call = this.ref.newCall(this, operations, 5, 3391128364279945954L);
        try {
          ObjectOutput out = call.getOutputStream();
          out.writeObject(mappings);
        } catch (IOException e) {
          throw new MarshalException("error marshalling arguments", e);
        }
        this.ref.invoke(call);
        this.ref.done(call);
      }
    } catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e; } catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  /**
   * Takes no arguments: the hash path passes null as the argument array, and the fallback writes
   * nothing to the call before invoking.
   */
  public void shutDown() throws RemoteException {
    try {
      if (useNewInvoke) {
        this.ref.invoke(this, $method_shutDown_6, null, 8641904352811051448L);
      }
      else
      {
        RemoteCall call = this.ref.newCall(this, operations, 6, 3391128364279945954L);
        this.ref.invoke(call);
        this.ref.done(call);
      }
    } catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e; } catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  /**
   * Leaves the inherited ref unset until it is supplied, for example when the stub is
   * deserialized.
   */
  public HWConnectImpl_Stub()
  {
  }

  /**
   * Binds the stub to the given remote reference, through which every method call is sent.
   */
  public HWConnectImpl_Stub(RemoteRef ref)
  {
    super(ref);
  }

  /**
   * Turns a missing class into NoClassDefFoundError, an Error, so the static initializer's catch
   * for NoSuchMethodException does not absorb it and class initialization fails instead.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className); } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  // Resolve the interface methods for hash-based invocation; fall back to operation numbers when unavailable
  static
  {
    try
    {
      // Only probes whether the four-argument invoke exists; the result is discarded, and a
      // NoSuchMethodException here skips the rest of the block and leaves useNewInvoke false.
      RemoteRef.class.getMethod("invoke", new Class[] { remoteClass == null ? HWConnectImpl_Stub.remoteClass = classForName("java.rmi.Remote") : remoteClass, methodClass == null ? HWConnectImpl_Stub.methodClass = classForName("java.lang.reflect.Method") : methodClass, objectArrayClass == null ? HWConnectImpl_Stub.objectArrayClass = classForName("[Ljava.lang.Object;") : objectArrayClass, Long.TYPE });

      // Set before the method lookups; if a later getMethod throws NoSuchMethodException the catch
      // resets it to false, so the hash path is never used with a null Method.
      useNewInvoke = true;
      // Array classes are named in JVM binary form, such as [Ljava.lang.String;, because
      // Class.forName needs that form for array types.
      $method_addESSHWMappings_0 = (hwConnectClass == null ? HWConnectImpl_Stub.hwConnectClass = classForName("com.ibm.storage.connect.HWConnect") : hwConnectClass).getMethod("addESSHWMappings", new Class[] { stringArrayClass == null ? HWConnectImpl_Stub.stringArrayClass = classForName("[Ljava.lang.String;") : stringArrayClass });

      $method_addHWMappings_1 = (hwConnectClass == null ? HWConnectImpl_Stub.hwConnectClass = classForName("com.ibm.storage.connect.HWConnect") : hwConnectClass).getMethod("addHWMappings", new Class[] { dmcimomArrayClass == null ? HWConnectImpl_Stub.dmcimomArrayClass = classForName("[Lcom.ibm.storage.mdm.dm.coserver.common.DMCIMOM;") : dmcimomArrayClass });

      $method_addSVCHWMappings_2 = (hwConnectClass == null ? HWConnectImpl_Stub.hwConnectClass = classForName("com.ibm.storage.connect.HWConnect") : hwConnectClass).getMethod("addSVCHWMappings", new Class[] { stringArrayClass == null ? HWConnectImpl_Stub.stringArrayClass = classForName("[Ljava.lang.String;") : stringArrayClass });

      $method_removeESSHWMappings_3 = (hwConnectClass == null ? HWConnectImpl_Stub.hwConnectClass = classForName("com.ibm.storage.connect.HWConnect") : hwConnectClass).getMethod("removeESSHWMappings", new Class[] { stringArrayClass == null ? HWConnectImpl_Stub.stringArrayClass = classForName("[Ljava.lang.String;") : stringArrayClass });

      $method_removeHWMappings_4 = (hwConnectClass == null ? HWConnectImpl_Stub.hwConnectClass = classForName("com.ibm.storage.connect.HWConnect") : hwConnectClass).getMethod("removeHWMappings", new Class[] { dmcimomArrayClass == null ? HWConnectImpl_Stub.dmcimomArrayClass = classForName("[Lcom.ibm.storage.mdm.dm.coserver.common.DMCIMOM;") : dmcimomArrayClass });

      $method_removeSVCHWMappings_5 = (hwConnectClass == null ? HWConnectImpl_Stub.hwConnectClass = classForName("com.ibm.storage.connect.HWConnect") : hwConnectClass).getMethod("removeSVCHWMappings", new Class[] { stringArrayClass == null ? HWConnectImpl_Stub.stringArrayClass = classForName("[Ljava.lang.String;") : stringArrayClass });

      // An empty Class array matches the zero-parameter shutDown.
      $method_shutDown_6 = (hwConnectClass == null ? HWConnectImpl_Stub.hwConnectClass = classForName("com.ibm.storage.connect.HWConnect") : hwConnectClass).getMethod("shutDown", new Class[0]);
    }
    catch (NoSuchMethodException e)
    {
      // Every method then goes through newCall with the operations table and interfaceHash.
      useNewInvoke = false;
    }
  }
}
