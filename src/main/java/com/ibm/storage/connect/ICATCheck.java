/*
 * Filters a set of CIMOM descriptors down to those whose CIM server answers with instances of one
 * storage class, giving one result array for each kind of ICAT. For each descriptor, setup opens a
 * CIMClient over HTTPS with the stored user name and password into the shared _client field.
 * isICAT then enumerates the class under the fixed namespace and closes that client. Because the
 * two calls share _client, they must run in that order for each descriptor, and one instance must
 * not check two lists at the same time. A descriptor that fails setup or the enumeration is traced
 * and left out of the result.
 */
package com.ibm.storage.connect;

import com.ibm.cim.CIMClient;
import com.ibm.cim.CIMException;
import com.ibm.cim.CIMNameSpace;
import com.ibm.cim.CIMObjectPath;
import com.ibm.ras.RASTraceLogger;
import com.ibm.storage.hw.listener.log.Trace;
import com.ibm.storage.mdm.dm.coserver.common.DMCIMOM;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;

public class ICATCheck {
	private RASTraceLogger tLog = null;
	private String  user		= null;	
	private String  pwd			= null;
  	/**
  	 * Set by setup and closed by isICAT, so it holds a client only for the descriptor being
  	 * checked.
  	 */
  	private CIMClient _client;    
	/**
	 * Used only in the enumeration path; the namespace for the connection itself comes from each
	 * descriptor.
	 */
	private static String _nameSpace = "\\root\\ibm";
	
	
//	********************************************************* 
//	* Contructor
//	********************************************************* 
	public ICATCheck(String user, String pwd) {
		tLog = Trace.getTraceLog();
		this.user = user;
		this.pwd  = pwd;
	
	}
	
//	********************************************************* 
//	* Check parameter icat objects and return a list of CIMOMs
//	* for ESS icats only.
//	********************************************************* 
	public DMCIMOM[] getValidESSICATs(DMCIMOM[] cimoms) {
		// Collects the descriptors that pass, in input order, so the result is a subsequence of
		// cimoms; an empty input gives an empty array.
		ArrayList  list = new ArrayList();
		
		for (int i=0; i < cimoms.length; i++ ) {
			try {
				setup(cimoms[ i ]);
			} catch (Exception e) {
				tLog.trace(4096L, "ICATCheck", "getValidESSICATs "+cimoms[i].getIpAddress(), e.getMessage() );
				// Without this skip, isICAT would query whatever client the previous descriptor
				// left behind, or a null one for the first descriptor.
				continue;
			}
			// Any single instance of this class is enough to count the server as an ESS ICAT.
			CIMObjectPath copToEnum = new CIMObjectPath("IBMTSESS_StorageSystem", _nameSpace);
			
			if (this.isICAT(copToEnum) ) {
				list.add(cimoms[ i ]);
				tLog.trace(4096L, "ICATCheck", "getValidESSICATs", cimoms[i].getIpAddress()+" is an ESS icat." );
			} else {
				tLog.trace(4096L, "ICATCheck", "getValidESSICATs", "A connection could not be made to "+cimoms[i].getIpAddress()+" using the username/passord supplied." );
			}
		}
		
		return (DMCIMOM[])list.toArray(new DMCIMOM[list.size()]);
	}
	
//	********************************************************* 
//	* Check parameter icat objects and return a list of CIMOMs
//	* for SAN Volume Controller icats only.
//	********************************************************* 
	public DMCIMOM[] getValidSVCICATs( DMCIMOM[] cimoms) {
		ArrayList  list = new ArrayList();
		
		for (int i=0; i < cimoms.length; i++ ) {
			try {
				setup(cimoms[ i ]);
			} catch (Exception e) {				
				tLog.trace(4096L, "ICATCheck", "getValidSVCICATs "+cimoms[i].getIpAddress(), e.getMessage() );
				continue;
			}
			// Same check as getValidESSICATs, but against the cluster class that marks an SVC
			// ICAT.
			CIMObjectPath copToEnum = new CIMObjectPath("IBMTSSVC_Cluster", _nameSpace);
			
			if (this.isICAT(copToEnum) ) {				
				list.add(cimoms[ i ]);
				tLog.trace(4096L, "ICATCheck", "getValidSVCICATs", cimoms[i].getIpAddress()+" is a SVC icat." );
			} else {
				tLog.trace(4096L, "ICATCheck", "getValidSVCICATs", "A connection could not be made to "+cimoms[i].getIpAddress()+" using the username/password supplied." );
			}
		}
		
		return (DMCIMOM[])list.toArray(new DMCIMOM[list.size()]);
	}
	
	//	****************************************************************
	//	* Enumerate based on CIMObjectPath Imformation, if no icat is found
	//	* or if an exception occures, return false (no icat), otherwise
	//	* return true (this cimom is a icat).
	//	****************************************************************
	private boolean isICAT(CIMObjectPath copToEnum) {
		// Starts true and is cleared on each failure path, so only a non-null enumeration with at
		// least one element yields true.
		boolean isICAT = true;
		try {
			Enumeration enumeration = _client.enumInstances(copToEnum, true, false);
			
			if (enumeration != null) {				
				if ( !enumeration.hasMoreElements() ) {
					isICAT = false;
				}
			} else {
				tLog.trace(4096L, "ICATCheck", "isICAT", " enum was null." );
				isICAT = false;
			}
			
		} catch (CIMException cimex) {
			tLog.exception(4096L, "ICATCheck", "isICAT", cimex );
			isICAT = false;
		} catch (Exception e) {
			tLog.exception(4096L, "ICATCheck", "isICAT", e );
			isICAT = false;
		} finally {
			try {
				// Runs whatever the outcome, so each client made by setup serves exactly one
				// query; a failure to close is only traced and does not change the answer.
				_client.close();	
			} catch (Exception e) {
				tLog.exception(4096L, "ICATCheck", "isICAT",  e );
			}
		}
		return isICAT;
	}
	
	
	//	********************************************************
	//	* Create a CIMClient object for each cimom.
	//	********************************************************
    private void setup(DMCIMOM cimom) throws Exception {

        // Only the address and namespace come from the descriptor; protocol, port 5989 and the
        // authentication settings are the same for every server.
        CIMNameSpace clientNameSpace = new CIMNameSpace(cimom.getIpAddress(), cimom.getNameSpace());        
        clientNameSpace.setSSL();
        clientNameSpace.setDigest();
        clientNameSpace.setServerAuthentication( false );
        clientNameSpace.setProtocol("https");
        clientNameSpace.setPort(5989);
        // Overwrites the previous client, which isICAT has already closed after its query.
        _client = new CIMClient(clientNameSpace, user, pwd);
    }
    
    
    private void debugMessage(String message)
	{
		// minimum default display format for datetime is 24 chars
		// +1 for the closing bracket && 3 spaces prior to message
		int MAX_DATETIME_CHARS = 24;
		// Timestamp.toString drops trailing zeros of the fraction, so its shortest form has one
		// fractional digit; with the bracket that is 22 characters, which the loop pads with two
		// zeros to reach 24.
		String timestamp = "[" + new Timestamp(new Date().getTime()).toString();

		if (timestamp.length() < MAX_DATETIME_CHARS)
		{
			int moreZeros = MAX_DATETIME_CHARS - timestamp.length();
			for (int i = 0; i < moreZeros; i++)
				timestamp = timestamp + "0";
		}

		System.out.println(timestamp + "]   " + message);
	}

}
