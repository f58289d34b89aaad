/*
 * Serves reading and writing of named property files over RMI, and registers itself in the naming
 * context when constructed. The one-argument updateProperty writes every pair into three fixed
 * property files. The two-argument form writes into one named file and, when the SOAP access point
 * key changes, also pushes the new value to the remote DMConnect object. That push fetches the
 * ElementCatalog credentials by calling getProperty through this object's own registry binding,
 * then turns the stored password back to plain text with Schryption. Failures are traced and the
 * method carries on or returns quietly, so callers get no error back.
 */
package com.ibm.storage.connect;

import com.ibm.ras.RASTraceLogger;
import com.ibm.schryption.Schryption;
import com.ibm.schryption.SchryptionCreateException;
import com.ibm.schryption.SchryptionException;
import com.ibm.storage.hw.listener.log.Trace;
import com.ibm.storage.rm.util.PropertyException;
import com.ibm.storage.rm.util.PropertyReader;

import java.rmi.RMISecurityManager;
import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

public class RMConnectImpl extends PortableRemoteObject implements RMConnect {
	private RASTraceLogger tLog = null;

	public RMConnectImpl() throws RemoteException, DMIntegrationExcepton {
		super();

		tLog = Trace.getTraceLog();

		// A security manager is installed only when none is set, so one already chosen by the host
		// process is kept.
		if ( System.getSecurityManager() == null ) {
            System.setSecurityManager( new RMISecurityManager() );
        }

		Context initialContext = null;
		try{
			initialContext = new InitialContext();
		} catch ( NamingException ex ) {
			throw new DMIntegrationExcepton( "Unable to create initial context: "+ex.getMessage() );
		}
		try{
			// rebind replaces any object already bound under this name, so the newest instance is
			// the one that clients and the two-argument updateProperty reach.
			initialContext.rebind( "RMConnectBind", this );
		} catch ( NamingException ex ) {
			throw new DMIntegrationExcepton( "Unable to bind the RMConnectImpl to the RMI registry: "+ex.getMessage() );
		}
		
	}




//	********************************************************* 
//	* updateProperty
//	********************************************************* 
	public void updateProperty(Hashtable properties) {
		tLog.entry(4096L, "RMConnectImpl", "updateProperty", "Hashtable");
		PropertyReader ecPropertyReader = null;
		PropertyReader rmPropertyReader = null;
		PropertyReader hwPropertyReader = null;

		// Each of the three files is opened on its own; one that cannot be read is traced and left
		// null rather than stopping the others.
		try {
			ecPropertyReader = new PropertyReader("ElementCatalog");
		} catch (PropertyException pe) {
			tLog.trace(4096L, "RMConnectImpl", "updateProperty(properties)", pe.getMessage());
		}
		
		try {
			hwPropertyReader = new PropertyReader("HardwareLayer");
		} catch (PropertyException pe) {
			tLog.trace(4096L, "RMConnectImpl", "updateProperty(properties)", pe.getMessage());
		}
		
		try {
			rmPropertyReader = new PropertyReader("ReplicationMgr");
		} catch (PropertyException pe) {
			tLog.trace(4096L, "RMConnectImpl", "updateProperty(properties)", pe.getMessage());
		}
		
		Enumeration keys = properties.keys();
		
        while(keys.hasMoreElements()) {
			// Keys and values are cast to String, so a table holding any other type fails here
			// with ClassCastException.
			String propertyKey   = (String)keys.nextElement();
			String propertyValue = (String)properties.get( propertyKey );
			// a file that could not be read is left out
			if (ecPropertyReader != null)
				ecPropertyReader.setPropertyValue(propertyKey, propertyValue);
			if (rmPropertyReader != null)
				rmPropertyReader.setPropertyValue(propertyKey, propertyValue);
			if (hwPropertyReader != null)
				hwPropertyReader.setPropertyValue(propertyKey, propertyValue);
		}
		
		// Each file is committed in its own try block, so a failed write to one file still lets
		// the other two be saved.
		try {
			if (ecPropertyReader != null)
				ecPropertyReader.commitChanges();
		} catch (PropertyException pe) {
			tLog.trace(4096L, "RMConnectImpl", "updateProperty(properties)", pe.getMessage());
		}
		
		try {
			if (rmPropertyReader != null)
				rmPropertyReader.commitChanges();
		} catch (PropertyException pe) {
			tLog.trace(4096L, "DMPropertyChangeBean", "updateProperty(properties)", pe.getMessage());
		}
		
		try {
			if (hwPropertyReader != null)
				hwPropertyReader.commitChanges();
		} catch (PropertyException pe) {
			tLog.trace(4096L, "DMPropertyChangeBean", "updateProperty(properties)", pe.getMessage());
		}
		
		tLog.exit(4096L, "RMConnectImpl", "updateProperty", "Hashtable");
	}



//	********************************************************* 
//	* updateProperty
//	********************************************************* 

	public void updateProperty(String propertyFile, Hashtable properties) {
		tLog.entry(4096L, "RMConnectImpl", "updateProperty", "String, Hashtable");
		PropertyReader propertyReader = null;
		
		// Without a naming context, neither the file nor the DM proxy is touched.
		Context initialContext = null;
		try{
			initialContext = new InitialContext();
		} catch ( NamingException ex ) {
			tLog.trace(4096L, "RMConnectImpl", "updateProperty", ex.getMessage() );
			return;
		}
		DMConnect dmConnect = null;
		try{
			dmConnect = (DMConnect)PortableRemoteObject.narrow( 
							initialContext.lookup( "DMConnectBind" ), DMConnect.class );
		} catch ( NamingException ex ) {
			// the properties are still written; there is no DM proxy to update
			tLog.trace(4096L, "RMConnectImpl", "updateProperty", ex.getMessage() );
		}
		//	****************************************
		//	Load the propFile
		//	****************************************
		try {
			// Unlike the three-file form, an unreadable file ends the call with nothing written.
			propertyReader = new PropertyReader(propertyFile);
		} catch (PropertyException pe) {
			tLog.trace(4096L, "RMConnectImpl", "updateProperty", pe.getMessage());
			return;
		}
		
		//	********************************************************	
		//	Traverse the properties and update the propFile
		//	********************************************************	
		Enumeration keys = properties.keys();
		
        while(keys.hasMoreElements()) {
			String propertyKey   = (String)keys.nextElement();
			String propertyValue = (String)properties.get( propertyKey );
			// The value is set before the proxy step, so every continue below still leaves it to
			// be committed.
			propertyReader.setPropertyValue(propertyKey, propertyValue);
		
			//	*******************************
			//	Update the DM proxy if necessary.
			//	*******************************
			if ( propertyKey.equals("DM_SoapAccessPoint") && dmConnect != null ) {

				//	**************************
				//	Get username/password from the ElementCatalog Properties
				//	**************************
				String user = null;
				String pwd  = null;
				String unpwd = null;
				// If this fresh context cannot be made, initialContext keeps the one created at
				// the start of the method, and the lookup below uses that one.
				try{
					initialContext = new InitialContext();
				} catch ( NamingException ex ) {
					tLog.trace(4096L, "RMConnectImpl", "updateProperty", ex.getMessage() );
				}
				RMConnect rmConnect = null;
				try{
					// Credentials are read through the RMConnectBind binding, so they come from
					// whichever instance is bound under that name.
					rmConnect = (RMConnect)PortableRemoteObject.narrow( 
									initialContext.lookup( "RMConnectBind" ), RMConnect.class );
				} catch ( NamingException ex ) {
					tLog.trace(4096L, "RMConnectImpl", "updateProperty", ex.getMessage() );
					continue;
				}
				
				String[] propKeys = new String[]{"username", "password"};
				Hashtable props = null;
				try {
					// A RemoteException skips the proxy update for this key only; the loop goes on
					// with the next key.
					props = rmConnect.getProperty("ElementCatalog", propKeys);
				} catch (RemoteException re) {
					tLog.trace(4096L, "RMConnectImpl", "updateProperty", re.getMessage());
					continue;
				}
				// The stored password is in the form Schryption produces and is turned back to
				// plain text below; the user name is used as stored.
				user = (String)props.get("username");
				pwd  = (String)props.get("password");
			
				
			
				byte[] keyBytes = "SCHRYPTION_KEY_PLACEHOLDER".getBytes();

				Schryption schryption = null;
				try {
					schryption = new Schryption( new String( keyBytes ) );
				} catch ( SchryptionCreateException sce ) {
					tLog.trace(4096L, "RMConnectImpl", "updateProperty", sce.getMessage() );
					continue;
				}
		
				try {
					unpwd = schryption.deschrypt( pwd  );		
				} catch ( SchryptionException se ) {
					tLog.trace(4096L, "RMConnectImpl", "updateProperty", se.getMessage() );
					continue;
				}
			
				try {
					// The proxy receives the access point value just set in the file, together
					// with the plain-text password.
					dmConnect.updateDMProxy(user, unpwd, propertyValue);
				} catch (RemoteException re) {
					tLog.trace(4096L, "RMConnectImpl", "updateProperty", re.getMessage() );
				}
			}	
		}	
		try {
			// All keys in the table are committed together after the loop, including any whose
			// proxy update was skipped.
			propertyReader.commitChanges();
		} catch (PropertyException pe) {
			tLog.trace(4096L, "RMConnectImpl", "updateProperty", pe.getMessage());
		}
		tLog.exit(4096L, "RMConnectImpl", "updateProperty", "String, Hashtable");
	}

//	********************************************************* 
//	* getProperty
//	********************************************************* 
	public Hashtable getProperty(String propertyFile, String[] propertyKeys) {
		tLog.entry(4096L, "RMConnectImpl", "getProperty", "String, String[]");
		// Starts empty and is returned as is when the file cannot be read, so callers cannot tell
		// that case apart from a request with no keys.
		Hashtable hashtable = new Hashtable();
		PropertyReader rmPropertyReader = null;
		try {
			rmPropertyReader = new PropertyReader(propertyFile);
		} catch (PropertyException pe) {
			tLog.trace(4096L, "RMConnectImpl", "getProperty", pe.getMessage());
			return hashtable;
		}
		for(int i=0; i < propertyKeys.length; i++) {
			// Hashtable does not accept null values, so each requested key needs a value in the
			// file or put throws NullPointerException.
			String value = rmPropertyReader.getPropertyValue(propertyKeys[i]);
			hashtable.put(propertyKeys[i], value);
		}
		
		tLog.exit(4096L, "RMConnectImpl", "getProperty", "String, String[]");
		return hashtable;
	}

	/**
	 * Blocks the calling thread for secs seconds; an interrupt ends the wait early and is
	 * swallowed.
	 */
	private void waitFor( int secs ) {
		try{
	    	Thread.sleep( 1000*secs );
	    }catch( InterruptedException ex ) {
	    }
	}

}
