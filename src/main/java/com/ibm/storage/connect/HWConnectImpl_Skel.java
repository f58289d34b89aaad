/*
 * Server-side dispatcher for remote calls to an HWConnectImpl. dispatch receives each incoming
 * RemoteCall with either an operation number or, when that number is negative, a per-method hash,
 * and resolves it to one of seven operation indexes. It then reads the single argument from the
 * call's input stream, invokes the matching method on the target object and opens the result
 * stream so the void return is acknowledged. The index order of operations must match the case
 * numbers in dispatch and the operation numbers the stub in this package sends.
 */
package com.ibm.storage.connect;

import com.ibm.storage.mdm.dm.coserver.common.DMCIMOM;

import java.io.IOException;
import java.io.ObjectInput;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.Skeleton;
import java.rmi.server.SkeletonMismatchException;

public final class HWConnectImpl_Skel
  implements Skeleton
{
  /**
   * Order is significant: position i is the operation number i that the stub passes to newCall and
   * case i in dispatch, so reordering or inserting entries without updating both breaks every
   * number-based call.
   */
  private static final Operation[] operations = {new Operation("void addESSHWMappings(java.lang.String[])"), new Operation("void addHWMappings(com.ibm.storage.mdm.dm.coserver.common.DMCIMOM[])"), new Operation("void addSVCHWMappings(java.lang.String[])"), new Operation("void removeESSHWMappings(java.lang.String[])"), new Operation("void removeHWMappings(com.ibm.storage.mdm.dm.coserver.common.DMCIMOM[])"), new Operation("void removeSVCHWMappings(java.lang.String[])"), new Operation("void shutDown()") };
  /**
   * Checked in dispatch when a caller sends an operation number; it must equal the value the stub
   * passes to newCall, otherwise the call is rejected with SkeletonMismatchException.
   */
  private static final long interfaceHash = 3391128364279945954L;

  /**
   * Returns a clone so callers cannot modify the shared static table; the catch routes any
   * throwable through rethrow, which throws it unchanged without this method declaring checked
   * exceptions.
   */
  public Operation[] getOperations()
  {
    try
    {
      return ((Operation[])operations.clone());
    }
    catch (Throwable thrown) {
      throw rethrow(thrown); }
  }

  /**
   * Each case keeps the same order: read the argument, release the input stream in finally even
   * when unmarshalling fails, call the server, then write a normal return header. An exception
   * thrown by the server method propagates out before the result stream is opened.
   */
  public void dispatch(Remote obj, RemoteCall call, int opnum, long hash) throws Exception {
    Object input;
    // A negative opnum means the caller names the method by its per-method hash alone, so
    // interfaceHash is not checked on this path; each hash must equal the one the stub passes to
    // ref.invoke for the same method, and an unknown hash ends in UnmarshalException before the
    // target is touched.
    if (opnum < 0) {
      // Callers using method hashes are mapped to the operation number
      if (hash == -6571654993624763777L)
        opnum = 0;
      else if (hash == -2072421320918855118L)
        opnum = 1;
      else if (hash == -8674492931295996458L)
        opnum = 2;
      else if (hash == 7398132150920498585L)
        opnum = 3;
      else if (hash == 16304109953077784L)
        opnum = 4;
      else if (hash == 8456746962490942922L)
        opnum = 5;
      else if (hash == 8641904352811051448L)
        opnum = 6;
      else
        throw new UnmarshalException("invalid method hash");
    }
    else
    {
      // Number-based calls carry the interface hash instead; a mismatch means the caller's stub
      // describes a different operation table.
      if (hash != 3391128364279945954L) {
        throw new SkeletonMismatchException("interface hash mismatch");
      }
    }

    // Throws ClassCastException if the skeleton is bound to any other type of object.
    HWConnectImpl server = (HWConnectImpl)obj;
    switch (opnum)
    {
    case 0:
      String[] addedEssMappings;
      try
      {
        ObjectInput in = call.getInputStream();
        // A null array written by the caller comes back as null and is passed to the server
        // unchanged; a different object type fails the cast with ClassCastException, which the
        // IOException and ClassNotFoundException handlers do not catch.
        addedEssMappings = (String[])in.readObject();
      } catch (IOException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } catch (ClassNotFoundException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } finally {
        call.releaseInputStream();
      }
      server.addESSHWMappings(addedEssMappings);
      try {
        // Passing true marks a normal, non-exceptional return; for a void method nothing further
        // is written.
        call.getResultStream(true);
      } catch (IOException e) {
        throw new MarshalException("error marshalling return", e);
      }
      break;

    case 1:
      DMCIMOM[] addedCimoms;
      try
      {
        input = call.getInputStream();
        addedCimoms = (DMCIMOM[])((ObjectInput)input).readObject();
      } catch (IOException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } catch (ClassNotFoundException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } finally {
        call.releaseInputStream();
      }
      server.addHWMappings(addedCimoms);
      try {
        call.getResultStream(true);
      } catch (IOException e) {
        throw new MarshalException("error marshalling return", e);
      }
      break;

    case 2:
      String[] addedSvcMappings;
      try
      {
        input = call.getInputStream();
        addedSvcMappings = (String[])((ObjectInput)input).readObject();
      } catch (IOException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } catch (ClassNotFoundException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } finally {
        call.releaseInputStream();
      }
      server.addSVCHWMappings(addedSvcMappings);
      try {
        call.getResultStream(true);
      } catch (IOException e) {
        throw new MarshalException("error marshalling return", e);
      }
      break;

    case 3:
      String[] removedEssMappings;
      try
      {
        input = call.getInputStream();
        removedEssMappings = (String[])((ObjectInput)input).readObject();
      } catch (IOException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } catch (ClassNotFoundException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } finally {
        call.releaseInputStream();
      }
      server.removeESSHWMappings(removedEssMappings);
      try {
        call.getResultStream(true);
      } catch (IOException e) {
        throw new MarshalException("error marshalling return", e);
      }
      break;

    case 4:
      DMCIMOM[] removedCimoms;
      try
      {
        input = call.getInputStream();
        removedCimoms = (DMCIMOM[])((ObjectInput)input).readObject();
      } catch (IOException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } catch (ClassNotFoundException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } finally {
        call.releaseInputStream();
      }
      server.removeHWMappings(removedCimoms);
      try {
        call.getResultStream(true);
      } catch (IOException e) {
        throw new MarshalException("error marshalling return", e);
      }
      break;

    case 5:
      String[] removedSvcMappings;
      try
      {
        input = call.getInputStream();
        removedSvcMappings = (String[])((ObjectInput)input).readObject();
      } catch (IOException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } catch (ClassNotFoundException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } finally {
        call.releaseInputStream();
      }
      server.removeSVCHWMappings(removedSvcMappings);
      try {
        call.getResultStream(true);
      } catch (IOException e) {
        throw new MarshalException("error marshalling return", e);
      }
      break;

    case 6:
      // shutDown takes no arguments, so the input stream is released without reading anything
      // before the call.
      call.releaseInputStream();
      server.shutDown();
      try {
        call.getResultStream(true);
      } catch (IOException e) {
        throw new MarshalException("error marshalling return", e);
      }
      break;

    default:
      // Reached when an operation number of 7 or more arrives together with a matching interface
      // hash.
      throw new UnmarshalException("invalid method number");
    }
  }

  /**
   * The unchecked cast to an inferred type parameter lets a checked Throwable be thrown from a
   * method that declares none; the RuntimeException return type only allows callers to write throw
   * rethrow(...), and the method never returns normally.
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown)
    throws T
  {
    throw (T)thrown;
  }
}
