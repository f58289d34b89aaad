/*
 * Client-side proxy for DMConnect that forwards each of its five methods through the inherited
 * RemoteRef to one remote object. The static block chooses, once per class load, the protocol that
 * every method then uses. On the hash path, the call carries the reflected interface Method and
 * that method's hash. Otherwise it opens a RemoteCall by position in operations and by the
 * interface hash, writes the arguments in order, invokes, reads any return value and releases the
 * call with done. Both paths end in the same exception handling.
 */
package com.ibm.storage.connect;

import com.ibm.storage.mdm.dm.coserver.common.DMCIMOM;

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

public final class DMConnectImpl_Stub extends RemoteStub
  implements DMConnect
{
  /**
   * An entry's position is its operation number on the fallback path: getAllCimoms is 0 and
   * updateDMProxy is 4. Reordering this array without changing the newCall indexes would make the
   * server run a different method.
   */
  private static final Operation[] operations = {new Operation("com.ibm.storage.mdm.dm.coserver.common.DMCIMOM getAllCimoms(java.lang.String, java.lang.String)[]"), new Operation("java.util.Hashtable getMDMProperty(java.lang.String[])"), new Operation("void rmInitialSetup()"), new Operation("void shutDown()"), new Operation("void updateDMProxy(java.lang.String, java.lang.String, java.lang.String)") };
  private static final long interfaceHash = 7181466510169866049L;
  private static final long serialVersionUID = 2L;
  /**
   * Set only by the static block. It is true only when all five Method fields below were found.
   */
  private static boolean useNewInvoke;
  private static Method $method_getAllCimoms_0;
  private static Method $method_getMDMProperty_1;
  private static Method $method_rmInitialSetup_2;
  private static Method $method_shutDown_3;
  private static Method $method_updateDMProxy_4;

  public DMCIMOM[] getAllCimoms(String username, String password)
    throws RemoteException
  {
    try
    {
      if (useNewInvoke) {
        // The long value is this method's hash, which RemoteRef.invoke takes in place of an
        // operation number.
        return (DMCIMOM[])this.ref.invoke(this, $method_getAllCimoms_0, new Object[] { username, password }, 1909830457054408140L);
      }
      // The arguments are written in the parameter order of the signature at index 0: username
      // first, then password.
      RemoteCall call = this.ref.newCall(this, operations, 0, 7181466510169866049L);
      try {
        ObjectOutput out = call.getOutputStream();
        out.writeObject(username);
        out.writeObject(password);
      } catch (IOException e) {
        throw new MarshalException("error marshalling arguments", e);
      }
      this.ref.invoke(call);
      try {
        ObjectInput in = call.getInputStream();
        // The finally releases the call whether the read succeeds or fails. A
        // ClassNotFoundException from readObject is not an IOException, so it falls to the outer
        // catch and comes out as UnexpectedException.
        return (DMCIMOM[])in.readObject();
      } catch (IOException e) {
        throw new UnmarshalException("error unmarshalling return", e);
      } finally {
        this.ref.done(call);
      }
    } catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e; } catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  public Hashtable getMDMProperty(String[] propertyKey) throws RemoteException {
    try {
      if (useNewInvoke) {
        return (Hashtable)this.ref.invoke(this, $method_getMDMProperty_1, new Object[] { propertyKey }, 1563712497251663830L);
      }
      RemoteCall call = this.ref.newCall(this, operations, 1, 7181466510169866049L);
      try {
        ObjectOutput out = call.getOutputStream();
        // The whole key array goes over as one object, not key by key.
        out.writeObject(propertyKey);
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
        this.ref.done(call);
      }
    } catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e; } catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  public void rmInitialSetup() throws RemoteException {
    try {
      if (useNewInvoke) {
        this.ref.invoke(this, $method_rmInitialSetup_2, null, -501767584522361979L);
      }
      else
      {
        // The method has no arguments and no result, so neither stream of the call is touched
        // before done.
        RemoteCall call = this.ref.newCall(this, operations, 2, 7181466510169866049L);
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

  public void shutDown() throws RemoteException {
    try {
      if (useNewInvoke) {
        this.ref.invoke(this, $method_shutDown_3, null, 8641904352811051448L);
      }
      else
      {
        RemoteCall call = this.ref.newCall(this, operations, 3, 7181466510169866049L);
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
   * writeObject sends a null string as null, so this proxy passes null arguments on unchanged.
   */
  public void updateDMProxy(String username, String password, String dmEndPoint) throws RemoteException {
    try {
      if (useNewInvoke) {
        this.ref.invoke(this, $method_updateDMProxy_4, new Object[] { username, password, dmEndPoint }, 165665882221830112L);
      }
      else
      {
        RemoteCall call = this.ref.newCall(this, operations, 4, 7181466510169866049L);
        try {
          ObjectOutput out = call.getOutputStream();
          out.writeObject(username);
          out.writeObject(password);
          out.writeObject(dmEndPoint);
        } catch (IOException e) {
          throw new MarshalException("error marshalling arguments", e);
        }
        // Nothing is returned, so the call is released right after invoke without reading a reply.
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
   * Leaves ref null. RMI uses this constructor when it rebuilds a stub from its serialized form,
   * and that step restores ref.
   */
  public DMConnectImpl_Stub()
  {
  }

  /**
   * ref is the live reference to the exported server object that every method goes through.
   */
  public DMConnectImpl_Stub(RemoteRef ref)
  {
    super(ref);
  }

  // Resolve the interface methods for hash-based invocation; fall back to operation numbers when unavailable
  static
  {
    try
    {
      // Only the presence of this method matters. A NoSuchMethodException from this probe, or from
      // any DMConnect lookup below, lands in the catch and sets useNewInvoke back to false. So the
      // hash path never runs with a Method field left unset.
      RemoteRef.class.getMethod("invoke", new Class[] { java.rmi.Remote.class, Method.class, Object[].class, Long.TYPE });

      useNewInvoke = true;
      $method_getAllCimoms_0 = DMConnect.class.getMethod("getAllCimoms", new Class[] { String.class, String.class });
      $method_getMDMProperty_1 = DMConnect.class.getMethod("getMDMProperty", new Class[] { String[].class });
      $method_rmInitialSetup_2 = DMConnect.class.getMethod("rmInitialSetup", new Class[0]);
      $method_shutDown_3 = DMConnect.class.getMethod("shutDown", new Class[0]);
      $method_updateDMProxy_4 = DMConnect.class.getMethod("updateDMProxy", new Class[] { String.class, String.class, String.class });
    }
    catch (NoSuchMethodException e)
    {
      useNewInvoke = false;
    }
  }
}
