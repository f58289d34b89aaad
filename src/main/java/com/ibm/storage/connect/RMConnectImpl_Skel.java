/*
 * Receives incoming RMI calls for RMConnectImpl on the server side: it reads the arguments from
 * the call stream, runs the matching method and writes its result back. The operations array fixes
 * the method numbering that dispatch uses: index 0 is getProperty, 1 is the two-argument
 * updateProperty and 2 is the one-argument form. A caller names a method either by that number
 * together with the interface hash, or by a negative number together with a hash for that single
 * method, which dispatch maps back to the same index.
 */
package com.ibm.storage.connect;

public final class RMConnectImpl_Skel
    implements java.rmi.server.Skeleton
{
    private static final java.rmi.server.Operation[] operations = {
	new java.rmi.server.Operation("java.util.Hashtable getProperty(java.lang.String, java.lang.String[])"),
	new java.rmi.server.Operation("void updateProperty(java.lang.String, java.util.Hashtable)"),
	new java.rmi.server.Operation("void updateProperty(java.util.Hashtable)")
    };
    
    /**
     * Must match the hash a caller sends with a non-negative method number, otherwise dispatch
     * refuses the call with SkeletonMismatchException.
     */
    private static final long interfaceHash = 1244140672171362244L;
    
    public java.rmi.server.Operation[] getOperations() {
	// Returns a copy, so a caller cannot reorder the shared array that the numbering in dispatch
	// depends on.
	return (java.rmi.server.Operation[]) operations.clone();
    }
    
    public void dispatch(java.rmi.Remote obj, java.rmi.server.RemoteCall call, int opnum, long hash)
	throws java.lang.Exception
    {
	// A negative number means the caller identified the method by its own hash; each known hash
	// becomes the index of its entry in operations, and any other hash is rejected.
	if (opnum < 0) {
	    if (hash == -7743840640716359484L) {
		opnum = 0;
	    } else if (hash == 4949831202795563919L) {
		opnum = 1;
	    } else if (hash == 1577934100842159515L) {
		opnum = 2;
	    } else {
		throw new java.rmi.UnmarshalException("invalid method hash");
	    }
	} else {
	    if (hash != interfaceHash)
		throw new java.rmi.server.SkeletonMismatchException("interface hash mismatch");
	    
	}
	
	// The cast assumes this skeleton serves only an RMConnectImpl; any other object fails here
	// with ClassCastException.
	com.ibm.storage.connect.RMConnectImpl server = (com.ibm.storage.connect.RMConnectImpl) obj;
	switch (opnum) {
	case 0: 
	{
	    java.lang.String $param_String_1;
	    java.lang.String[] $param_ArrayOf_String_2;
	    try {
		// Arguments are read in the order of the method's parameters; reading or class-loading
		// errors become UnmarshalException.
		java.io.ObjectInput in = call.getInputStream();
		$param_String_1 = (java.lang.String) in.readObject();
		$param_ArrayOf_String_2 = (java.lang.String[]) in.readObject();
	    } catch (java.io.IOException e) {
		throw new java.rmi.UnmarshalException("error unmarshalling arguments",e);
	    } catch (java.lang.ClassNotFoundException e) {
		throw new java.rmi.UnmarshalException("error unmarshalling arguments",e);
	    } finally {
		// The input stream is released on every path, before the server method runs.
		call.releaseInputStream();
	    }
	    // An exception thrown by getProperty propagates out of dispatch before any result is
	    // written.
	    java.util.Hashtable $result = server.getProperty($param_String_1, $param_ArrayOf_String_2);
	    try {
		java.io.ObjectOutput out = call.getResultStream(true);
		out.writeObject($result);
	    } catch (java.io.IOException e) {
		throw new java.rmi.MarshalException("error marshalling return",e);
	    }
	    break;
	}
	case 1: 
	{
	    java.lang.String $param_String_1;
	    java.util.Hashtable $param_Hashtable_2;
	    try {
		java.io.ObjectInput in = call.getInputStream();
		$param_String_1 = (java.lang.String) in.readObject();
		$param_Hashtable_2 = (java.util.Hashtable) in.readObject();
	    } catch (java.io.IOException e) {
		throw new java.rmi.UnmarshalException("error unmarshalling arguments",e);
	    } catch (java.lang.ClassNotFoundException e) {
		throw new java.rmi.UnmarshalException("error unmarshalling arguments",e);
	    } finally {
		call.releaseInputStream();
	    }
	    server.updateProperty($param_String_1, $param_Hashtable_2);
	    try {
		// Opening the result stream with true reports a normal return; a void method writes
		// nothing more.
		call.getResultStream(true);
	    } catch (java.io.IOException e) {
		throw new java.rmi.MarshalException("error marshalling return",e);
	    }
	    break;
	}
	case 2: 
	{
	    java.util.Hashtable $param_Hashtable_1;
	    try {
		java.io.ObjectInput in = call.getInputStream();
		$param_Hashtable_1 = (java.util.Hashtable) in.readObject();
	    } catch (java.io.IOException e) {
		throw new java.rmi.UnmarshalException("error unmarshalling arguments",e);
	    } catch (java.lang.ClassNotFoundException e) {
		throw new java.rmi.UnmarshalException("error unmarshalling arguments",e);
	    } finally {
		call.releaseInputStream();
	    }
	    server.updateProperty($param_Hashtable_1);
	    try {
		call.getResultStream(true);
	    } catch (java.io.IOException e) {
		throw new java.rmi.MarshalException("error marshalling return",e);
	    }
	    break;
	}
	default: 
	    // Reached when a non-negative number matches none of the three operations.
	    throw new java.rmi.UnmarshalException("invalid method number");
	}
    }
    
}
