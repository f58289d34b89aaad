/*
 * Client-side proxy for RMConnect, whose three remote methods include two overloads of
 * updateProperty. The static block chooses between hash-based invocation and numbered operations,
 * as DMConnectImpl_Stub does. Each method either hands the reflected Method and its hash to
 * RemoteRef, or marshals its arguments into a RemoteCall by position in operations. Checked
 * exceptions the interface does not declare come out as UnexpectedException.
 */
package com.ibm.storage.connect;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.lang.reflect.Method;
import java.rmi.MarshalException;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;
import java.util.Hashtable;

public final class RMConnectImpl_Stub extends RemoteStub
  implements RMConnect
{
  /**
   * Operation numbers follow this array. The two updateProperty overloads differ only in
   * signature, so index 1 takes (String, Hashtable) and index 2 takes the Hashtable alone.
   */
  private static final Operation[] operations = {new Operation("java.util.Hashtable getProperty(java.lang.String, java.lang.String[])"), new Operation("void updateProperty(java.lang.String, java.util.Hashtable)"), new Operation("void updateProperty(java.util.Hashtable)") };
  private static final long interfaceHash = 1244140672171362244L;
  private static final long serialVersionUID = 2L;
  private static boolean useNewInvoke;
  private static Method $method_getProperty_0;
  private static Method $method_updateProperty_1;
  private static Method $method_updateProperty_2;

  public Hashtable getProperty(String propertyFile, String[] propertyKeys)
    throws RemoteException
  {
    try
    {
      if (useNewInvoke) {
        // Sends the file name and the key array, and returns the Hashtable built by the server.
        return (Hashtable)this.ref.invoke(this, $method_getProperty_0, new Object[] { propertyFile, propertyKeys }, -7743840640716359484L);
      }
      // Fallback path: propertyFile is written before propertyKeys, as the signature at index 0
      // lists them.
      RemoteCall call = this.ref.newCall(this, operations, 0, 1244140672171362244L);
      try {
        ObjectOutput out = call.getOutputStream();
        out.writeObject(propertyFile);
        out.writeObject(propertyKeys);
      } catch (IOException e) {
        throw new MarshalException("error marshalling arguments", e);
      }
      this.ref.invoke(call);
      try {
        ObjectInput in = call.getInputStream();
        return (Hashtable)in.readObject();
      } catch (IOException e) {
        throw new UnmarshalException("error unmarshalling return", e);
      } finally {
        // The call is released even when reading or casting the reply fails.
        this.ref.done(call);
      }
    } catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e; } catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  public void updateProperty(String propertyFile, Hashtable properties) throws RemoteException {
    try {
      if (useNewInvoke) {
        // Each overload has its own Method and its own hash, because the name alone does not tell
        // the two apart.
        this.ref.invoke(this, $method_updateProperty_1, new Object[] { propertyFile, properties }, 4949831202795563919L);
      }
      else
      {
        RemoteCall call = this.ref.newCall(this, operations, 1, 1244140672171362244L);
        try {
          ObjectOutput out = call.getOutputStream();
          out.writeObject(propertyFile);
          // A Hashtable holding a key or value that is not serializable fails here with an
          // IOException, which reaches the caller as MarshalException.
          out.writeObject(properties);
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
   * Sends one Hashtable and nothing else. The server does the writing, so this proxy returns once
   * the call completes.
   */
  public void updateProperty(Hashtable properties) throws RemoteException {
    try {
      if (useNewInvoke) {
        this.ref.invoke(this, $method_updateProperty_2, new Object[] { properties }, 1577934100842159515L);
      }
      else
      {
        RemoteCall call = this.ref.newCall(this, operations, 2, 1244140672171362244L);
        try {
          ObjectOutput out = call.getOutputStream();
          out.writeObject(properties);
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
   * Leaves ref null until RMI restores it while deserializing the stub.
   */
  public RMConnectImpl_Stub()
  {
  }

  public RMConnectImpl_Stub(RemoteRef ref)
  {
    super(ref);
  }

  // Resolve the interface methods for hash-based invocation; fall back to operation numbers when unavailable
  static
  {
    try
    {
      // If this probe fails, the Method fields stay unset and every call uses the numbered
      // operations.
      RemoteRef.class.getMethod("invoke", new Class[] { java.rmi.Remote.class, Method.class, Object[].class, Long.TYPE });

      useNewInvoke = true;
      $method_getProperty_0 = RMConnect.class.getMethod("getProperty", new Class[] { String.class, String[].class });
      // The overloads are told apart by their parameter classes. A failed lookup for either one
      // disables the hash path for all three methods.
      $method_updateProperty_1 = RMConnect.class.getMethod("updateProperty", new Class[] { String.class, Hashtable.class });
      $method_updateProperty_2 = RMConnect.class.getMethod("updateProperty", new Class[] { Hashtable.class });
    }
    catch (NoSuchMethodException e)
    {
      useNewInvoke = false;
    }
  }
}
