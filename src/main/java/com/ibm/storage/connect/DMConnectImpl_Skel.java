/*
 * Server-side RMI skeleton that turns an incoming remote call on DMConnectImpl into a local method
 * call. dispatch first works out which of the five operations was requested and then casts the
 * target to DMConnectImpl. When opnum is negative, the operation comes from a per-method hash.
 * Otherwise opnum is the operation index, and the interface hash is checked first. Each case reads
 * its arguments from the call's input stream, releases that stream, invokes the server method and
 * writes the result, or only a normal-return header for void methods, to the result stream.
 */
package com.ibm.storage.connect;

import com.ibm.storage.mdm.dm.coserver.common.DMCIMOM;

public final class DMConnectImpl_Skel implements java.rmi.server.Skeleton
{
  /**
   * Operation descriptors in index order; each entry's position is the opnum that dispatch's
   * switch handles, so entries here, the hash table and the switch cases must stay aligned.
   */
  private static final java.rmi.server.Operation[] operations = {
    new java.rmi.server.Operation("com.ibm.storage.mdm.dm.coserver.common.DMCIMOM getAllCimoms(java.lang.String, java.lang.String)[]"),
    new java.rmi.server.Operation("java.util.Hashtable getMDMProperty(java.lang.String[])"),
    new java.rmi.server.Operation("void rmInitialSetup()"),
    new java.rmi.server.Operation("void shutDown()"),
    new java.rmi.server.Operation("void updateDMProxy(java.lang.String, java.lang.String, java.lang.String)")
  };
  
  /**
   * Hash of the whole remote interface, the same value dispatch requires from callers that send an
   * operation index.
   */
  private static final long interfaceHash = 7181466510169866049L;
  
  public java.rmi.server.Operation[] getOperations() {
    // Returns a copy so callers cannot replace entries in the shared static array.
    return (java.rmi.server.Operation[]) operations.clone();
  }
  
  public void dispatch(java.rmi.Remote obj, java.rmi.server.RemoteCall call, int opnum, long hash)
      throws java.lang.Exception
  {
    // A negative opnum means the caller named the method by its own hash; for example hash
    // 1563712497251663830L maps to opnum 1, getMDMProperty. An unknown hash is rejected before any
    // argument is read.
    if (opnum < 0) {
      if (hash == 1909830457054408140L) {
        opnum = 0;
      } else if (hash == 1563712497251663830L) {
        opnum = 1;
      } else if (hash == -501767584522361979L) {
        opnum = 2;
      } else if (hash == 8641904352811051448L) {
        opnum = 3;
      } else if (hash == 165665882221830112L) {
        opnum = 4;
      } else {
        throw new java.rmi.UnmarshalException("invalid method hash");
      }
    } else {
      // With a non-negative opnum, the interface hash must match; otherwise the index could refer
      // to a different method list.
      if (hash != 7181466510169866049L) {
        throw new java.rmi.server.SkeletonMismatchException("interface hash mismatch");
      }
    }

    com.ibm.storage.connect.DMConnectImpl server = (com.ibm.storage.connect.DMConnectImpl) obj;
    switch (opnum) {
      case 0: // getAllCimoms(String, String)
        {
          String $param_String_1, $param_String_2;
          try {
            java.io.ObjectInput in = call.getInputStream();
            // Arguments are read in declaration order and cast to String; a value of another type
            // raises ClassCastException, which is not wrapped.
            $param_String_1 = (String) in.readObject();
            $param_String_2 = (String) in.readObject();
          } catch (java.io.IOException e) {
            throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
          } catch (java.lang.ClassNotFoundException e) {
            throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
          } finally {
            // Released in finally so the input side is let go whether or not reading succeeded,
            // and always before the server method runs.
            call.releaseInputStream();
          }
          DMCIMOM[] $result;
          $result = server.getAllCimoms($param_String_1, $param_String_2);
          try {
            // Passing true marks the reply as a normal return; if the server method throws, this
            // is skipped and the exception leaves dispatch instead.
            java.io.ObjectOutput out = call.getResultStream(true);
            out.writeObject($result);
          } catch (java.io.IOException e) {
            throw new java.rmi.MarshalException("error marshalling return", e);
          }
          break;
        }

      case 1: // getMDMProperty(String[])
        {
          String[] $param_arrayOf_String_1;
          try {
            java.io.ObjectInput in = call.getInputStream();
            $param_arrayOf_String_1 = (String[]) in.readObject();
          } catch (java.io.IOException e) {
            throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
          } catch (java.lang.ClassNotFoundException e) {
            throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
          } finally {
            call.releaseInputStream();
          }
          java.util.Hashtable $result;
          $result = server.getMDMProperty($param_arrayOf_String_1);
          try {
            java.io.ObjectOutput out = call.getResultStream(true);
            out.writeObject($result);
          } catch (java.io.IOException e) {
            throw new java.rmi.MarshalException("error marshalling return", e);
          }
          break;
        }

      case 2: // rmInitialSetup()
        {
          // No arguments to read, so the input stream is released straight away.
          call.releaseInputStream();
          server.rmInitialSetup();
          try {
            // The stream is opened only to send the normal-return header; nothing is written for a
            // void method.
            java.io.ObjectOutput out = call.getResultStream(true);
          } catch (java.io.IOException e) {
            throw new java.rmi.MarshalException("error marshalling return", e);
          }
          break;
        }

      case 3: // shutDown()
        {
          call.releaseInputStream();
          server.shutDown();
          try {
            java.io.ObjectOutput out = call.getResultStream(true);
          } catch (java.io.IOException e) {
            throw new java.rmi.MarshalException("error marshalling return", e);
          }
          break;
        }

      case 4: // updateDMProxy(String, String, String)
        {
          String $param_String_1, $param_String_2, $param_String_3;
          try {
            java.io.ObjectInput in = call.getInputStream();
            $param_String_1 = (String) in.readObject();
            $param_String_2 = (String) in.readObject();
            $param_String_3 = (String) in.readObject();
          } catch (java.io.IOException e) {
            throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
          } catch (java.lang.ClassNotFoundException e) {
            throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
          } finally {
            call.releaseInputStream();
          }
          // All three strings are read and the input released before the server is invoked.
          server.updateDMProxy($param_String_1, $param_String_2, $param_String_3);
          try {
            java.io.ObjectOutput out = call.getResultStream(true);
          } catch (java.io.IOException e) {
            throw new java.rmi.MarshalException("error marshalling return", e);
          }
          break;
        }

      default:
        // Reached when a non-negative opnum lies outside 0 to 4 even though the interface hash
        // matched.
        throw new java.rmi.UnmarshalException("invalid method number");
    }
  }
}
