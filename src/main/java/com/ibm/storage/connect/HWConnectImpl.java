/*
 * Remote object that registers itself in JNDI under HWConnectBind and forwards mapping requests to
 * an ESS hardware proxy. Each add or remove call reloads host, port, credentials and SSL setting
 * from the HardwareLayer properties, decrypts the stored password, and builds a fresh proxy from
 * those fields before calling it. The first location of a request is retried every five seconds
 * until the proxy answers or shutDown clears isRunning. Later locations get one attempt each, and
 * their failures are only logged. The SVC add and remove methods return without acting.
 */
package com.ibm.storage.connect;

import com.ibm.ras.RASTraceLogger;
import com.ibm.schryption.Schryption;
import com.ibm.schryption.SchryptionCreateException;
import com.ibm.schryption.SchryptionException;
import com.ibm.storage.hw.listener.log.Trace;
import com.ibm.storage.hw.results.ServerMappingResult;
import com.ibm.storage.mdm.dm.coserver.common.DMCIMOM;
import com.ibm.storage.rm.util.PropertyException;
import com.ibm.storage.rm.util.PropertyReader;

import java.net.MalformedURLException;
import java.rmi.RMISecurityManager;
import java.rmi.RemoteException;
import java.sql.Timestamp;
import java.util.Date;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

import proxy.soap.com.ibm.storage.hw.interfaces.ess.ESSHardwareProxy;
import proxy.soap.com.ibm.storage.hw.interfaces.svc.SVCHardwareProxy;
import proxy.soap.ibm.mdm.ProxyException;

/**
 * Extending PortableRemoteObject exports the instance for remote calls as soon as super() runs.
 */
public class HWConnectImpl extends PortableRemoteObject implements HWConnect
{
  /**
   * Trace logger fetched in the constructor; the nested HWConnector also logs through its owner's
   * instance.
   */
  private RASTraceLogger tLog = null;

  private ESSHardwareProxy essHardwareProxy = null;
  private SVCHardwareProxy svcHardwareProxy = null;
  private String username = null;
  /**
   * Stored, encrypted form read from properties; only unEncryptedPassword is sent to the proxy.
   */
  private String password = null;
  private String unEncryptedPassword=null;
  private String hostLocation = null;
  /**
   * Stays -1 until a portnumber property parses as an int; a later parse failure keeps the
   * previous value.
   */
  private int portNumber = -1;
  private boolean isSecurityOn = false;
  /**
   * Set true once binding succeeds and cleared by shutDown; the retry loops read it after each
   * failed attempt.
   */
  private boolean isRunning = false;

  public HWConnectImpl() throws java.rmi.RemoteException, DMIntegrationExcepton
  {
    super();

    tLog = Trace.getTraceLog();

    // Initialize the security manager
    if (System.getSecurityManager() == null)
      System.setSecurityManager(new RMISecurityManager());

    // Create the initial Context
    Context initialContext = null;
    try
    {
      initialContext = new InitialContext();
    }
    catch(javax.naming.NamingException ex)
    {
      throw new DMIntegrationExcepton("Unable to create initial context: " + ex.getMessage());
    }

    // Attempt to bind on the RMI registry
    try
    {
      // rebind replaces any object already bound under this name, so an earlier binding does not
      // make this fail.
      initialContext.rebind("HWConnectBind", this);
    }
    catch(javax.naming.NamingException ex)
    {
      throw new DMIntegrationExcepton("Unable to bind the Hardware Layer " +
                                      " to the RMI registry: " + ex.getMessage());
    }

    isRunning = true;
  }

  public void addESSHWMappings(String[] locations)
  {
    tLog.entry(4096L, "HWConnectImpl", "addESSHWMappings", "String[]");

    ServerMappingResult smr = null;
    boolean isConnectedToHW = false;

    // Null or empty input returns before any properties are read or a proxy is built.
    if(locations == null)
    {
      tLog.trace(4096L, "HWConnectImpl", "addESSHWMappings", "location is null.");
      return;
    }

    if(locations.length == 0)
    {
      tLog.trace(4096L, "HWConnectImpl", "addESSHWMappings", "no locations to add.");
      return;
    }

    // Credentials and proxy are rebuilt on every call, so property changes take effect on the next
    // request.
    initialSetupForHWCommand();
    setupESSHardwareProxy();

    if(essHardwareProxy == null)
    {
      tLog.trace(4096L, "HWConnectImpl", "addESSHWMappings", "essHardwareProxy is null.");
      return;
    }
    // These checks test the stored password, while the calls below send the decrypted one.
    if(username == null)
    {
      tLog.trace(4096L, "HWConnectImpl", "addESSHWMappings", "username is null.");
      return;
    }
    if(password == null)
    {
      tLog.trace(4096L, "HWConnectImpl", "addESSHWMappings", "password is null.");
      return;
    }

    // Retry the first location until the hardware layer answers
    // or shutDown() has been called.
    while (isConnectedToHW==false)
    {
      // Each failure logs and waits 5 s; once shutDown has cleared isRunning, the loop waits one
      // last time and exits with smr still null.
      try
      {
        smr = essHardwareProxy.addHardwareMapping(new String[]{locations[0], username, unEncryptedPassword});
        isConnectedToHW = true;
      }
      catch(Exception ex)
      {
        tLog.exception(4096L, "HWConnectImpl", "addESSHWMappings", ex);
        if(isRunning == false)
          isConnectedToHW = true;
        waitFor();
      }
    }

    // On IWNH1201E, update the mapping instead of adding it.
    if (smr!=null && ((smr.getMsgKey()).equals("IWNH1201E")))
    {
      // After a shutDown exit smr is null, which skips this update.
      updateESSHWMappings(new String[]{locations[0], username, unEncryptedPassword});
    }

    // Remaining locations get a single attempt each, and a thrown exception skips that location;
    // for {a, b, c} only a is retried.
    for(int i = 1; i < locations.length; i++)
    {
      try
      {
        smr = essHardwareProxy.addHardwareMapping(new String[]{locations[i], username, unEncryptedPassword});
      }
      catch(Exception ex)
      {
        tLog.trace(4096L, "HWConnectImpl", "addESSHWMappings", ex.getMessage());
        continue;
      }

      if (smr.getMsgKey().equals("IWNH1201E"))
        updateESSHWMappings(new String[]{locations[i], username, unEncryptedPassword});
      tLog.trace(4096L, "HWConnectImpl", "addESSHWMappings", smr.toString());
    }

    tLog.exit(4096L, "HWConnectImpl", "addESSHWMappings", "String[]");
  }

  /**
   * Accepts the call and returns with no effect, so remote callers see a normal return.
   */
  public void addSVCHWMappings(String[] locations)
  {

    // currently not implemented
  }

  public void addHWMappings(DMCIMOM[] cimoms)
  {
    tLog.entry(4096L, "HWConnectImpl", "addHWMappings", "DMCIMOM[]");
    // Null and empty arrays both stop here.
    if((cimoms == null) || (cimoms.length == 0))
    {
      tLog.trace(4096L, "HWConnectImpl", "addHWMappings", "cimoms is null.");
      return;
    }

    // Get username/password
    initialSetupForHWCommand();

    // Invoke the ICATCheck and only pass in the CIMOMs that are valid ICAT servers
    ICATCheck icatCheck = new ICATCheck(username, unEncryptedPassword);
    // Only CIMOMs that ICATCheck accepts are mapped; their IP addresses become the locations, and
    // addESSHWMappings reloads the properties itself.
    DMCIMOM [] essCimoms = icatCheck.getValidESSICATs(cimoms);

    String [] locations = new String[essCimoms.length];

    for(int i = 0; i < essCimoms.length; i++)
      locations[i] = essCimoms[i].getIpAddress();
    // Call the addESSHWMappings method
    addESSHWMappings(locations);

    tLog.exit(4096L, "HWConnectImpl", "addHWMappings", "DMCIMOM[]");
  }

  public void removeHWMappings(DMCIMOM[] cimoms)
  {
    tLog.entry(4096L, "HWConnectImpl", "removeHWMappings", "DMCIMOM[]");

    if((cimoms == null) || (cimoms.length == 0))
    {
      tLog.trace(4096L, "HWConnectImpl", "removeHWMappings", "cimoms is null.");
      return;
    }

    // Unlike addHWMappings, every CIMOM's IP address is passed on without ICAT filtering.
    String [] locations = new String[cimoms.length];

    for(int i = 0; i < cimoms.length; i++)
      locations[i] = cimoms[i].getIpAddress();

    // Call the removeESSHWMappings method
    removeESSHWMappings(locations);

    tLog.exit(4096L, "HWConnectImpl", "removeHWMappings", "DMCIMOM[]");
  }

  /**
   * Re-sends one mapping through the ESS proxy. Only mapping[0] is used as the location, and the
   * credentials come from the fields rather than the rest of the array. Failures are logged, not
   * thrown.
   */
  private void updateESSHWMappings(String[] mapping)
  {

    ServerMappingResult smr = null;
    if (mapping==null || mapping.length==0)
    {
      tLog.trace(4096L, "HWConnectImpl", "updateESSHWMappings", "location is null or empty.");
      return;
    }

    try
    {
      smr = essHardwareProxy.updateHardwareMapping(mapping[0], new String[]{username, unEncryptedPassword});
    }
    catch(Exception ex)
    {
      tLog.trace(4096L, "HWConnectImpl", "updateESSHWMappings", ex.getMessage());
    }

    if (smr != null)
      tLog.trace(4096L, "HWConnectImpl", "updateESSHWMappings", smr.toString());
  }

  /**
   * SVC counterpart of updateESSHWMappings; it relies on svcHardwareProxy, which only
   * setupSVCHardwareProxy assigns.
   */
  private void updateSVCHWMappings(String[] mapping)
  {
    ServerMappingResult smr = null;

    if (mapping==null || mapping.length==0)
    {
      tLog.trace(4096L, "HWConnectImpl", "updateSVCHWMappings", "location is null or empty.");
      return;
    }

    try
    {
      smr = svcHardwareProxy.updateHardwareMapping(mapping[0], new String[]{username, unEncryptedPassword});
    }
    catch(Exception ex)
    {
      tLog.trace(4096L, "HWConnectImpl", "updateSVCHWMappings", ex.getMessage());
    }

    if (smr != null)
      tLog.trace(4096L, "HWConnectImpl", "updateSVCHWMappings", smr.toString());
  }

  public void removeESSHWMappings(String[] locations)
  {
    tLog.entry(4096L, "HWConnectImpl", "removeESSHWMappings", "String[]");
    if(locations == null || locations.length == 0)
    {
      tLog.trace(4096L, "HWConnectImpl", "removeESSHWMappings", "location is null or empty.");
      return;
    }

    ServerMappingResult smr = null;
    boolean isConnectedToHW = false;

    // No username or password check here, since removal passes only the location.
    initialSetupForHWCommand();

    setupESSHardwareProxy();

    if(essHardwareProxy == null)
    {
      tLog.trace(4096L, "HWConnectImpl", "removeESSHWMappings", "essHardwareProxy is null.");
      return;
    }

    // Retry the first location until the hardware layer answers
    // or shutDown() has been called.
    while (isConnectedToHW == false)
    {
      // Same failure and shutDown handling as in addESSHWMappings, but exceptions are logged by
      // message only.
      try
      {
        smr = essHardwareProxy.removeHardwareMapping(locations[0]);
        isConnectedToHW = true;
      }
      catch(Exception ex)
      {
        tLog.trace(4096L, "HWConnectImpl", "removeESSHWMappings", ex.getMessage());
        if(isRunning == false)
          isConnectedToHW = true;
        waitFor();
      }
    }

    // Any exception, including one raised while logging the result, only skips that location.
    for(int i = 1; i < locations.length; i++)
    {
      try
      {
        smr = essHardwareProxy.removeHardwareMapping(locations[i]);
        tLog.trace(4096L, "HWConnectImpl", "removeESSHWMappings", smr.toString());
      }
      catch(Exception ex)
      {
        tLog.trace(4096L, "HWConnectImpl", "removeESSHWMappings", ex.getMessage());
      }
    }

    tLog.exit(4096L, "HWConnectImpl", "removeESSHWMappings", "String[]");
  }

  public void removeSVCHWMappings(String[] locations)
  {

    // currently not implemented
  }

  /**
   * Reads the HardwareLayer properties into the shared fields; every add and remove path calls it
   * before touching the proxy.
   */
  private void initialSetupForHWCommand()
  {
    // Get the proxy host, username, and password
    PropertyReader hwPropertyReader = null;
    try
    {
      hwPropertyReader = new PropertyReader("HardwareLayer");
    }
    catch(PropertyException pe)
    {
      tLog.trace(4096L, "HWConnectImpl", "initialSetupForHWCommand", pe.getMessage());
      // Returning here leaves all fields with the values from the last successful read, or with
      // their initial nulls and -1.
      return;
    }

    username     = hwPropertyReader.getPropertyValue("username");
    password     = hwPropertyReader.getPropertyValue("password");
    hostLocation = hwPropertyReader.getPropertyValue("hostname");
    String port     = hwPropertyReader.getPropertyValue("portnumber");
    String enableSecurity =  hwPropertyReader.getPropertyValue("enableSecurity");
    // Boolean(String) is true only for "true" in any letter case; a missing property gives false,
    // so SSL stays off.
    isSecurityOn = (new Boolean(enableSecurity)).booleanValue();


    try
    {
      // On a bad or missing port, portNumber keeps its earlier value.
      portNumber = Integer.parseInt(port);
    }
    catch(NumberFormatException nfe)
    {
      tLog.trace(4096L, "HWConnectImpl", "initialSetupForHWCommand", nfe.getMessage());
    }

    // Schryption key used to decrypt the stored password
    byte[] keyBytes = "SCHRYPTION_KEY_PLACEHOLDER".getBytes();

    Schryption schryption = null;
    try
    {
      schryption = new Schryption(new String(keyBytes));
    }
    catch(SchryptionCreateException sce)
    {
      tLog.trace(4096L, "HWConnectImpl", "initialSetupForHWCommand", sce.getMessage());
    }
    try
    {
      // The stored password is decrypted with the key above; if decryption fails,
      // unEncryptedPassword keeps its previous value.
      unEncryptedPassword = schryption.deschrypt(password);
    }
    catch(SchryptionException se)
    {
      tLog.trace(4096L, "HWConnectImpl", "initialSetupForHWCommand", se.getMessage());
    }

  }

  /**
   * Builds a new ESS proxy from the current fields on each call. On failure it logs, and the field
   * keeps whatever proxy an earlier call built, so the callers' null check only catches failures
   * that happen before any proxy existed.
   */
  private void setupESSHardwareProxy()
  {
    try
    {
      essHardwareProxy = new ESSHardwareProxy(hostLocation, portNumber, username, unEncryptedPassword);
      essHardwareProxy.toggleSSL(isSecurityOn);
    }
    catch(ProxyException pe)
    {
      tLog.trace(4096L, "HWConnectImpl", "setupESSHardwareProxy", pe.getMessage());
    }
    catch(MalformedURLException me)
    {
      tLog.trace(4096L, "HWConnectImpl", "setupESSHardwareProxy", me.getMessage());
    }
  }

  /**
   * Same construction for the SVC proxy, which updateSVCHWMappings needs.
   */
  private void setupSVCHardwareProxy()
  {
    // this is not used.
    try
    {
      svcHardwareProxy = new SVCHardwareProxy(hostLocation, portNumber, username, unEncryptedPassword);
      svcHardwareProxy.toggleSSL(isSecurityOn);
    }
    catch(ProxyException pe)
    {
      tLog.trace(4096L, "HWConnectImpl", "setupSVCHardwareProxy", pe.getMessage());
    }
    catch(MalformedURLException me)
    {
      tLog.trace(4096L, "HWConnectImpl", "setupSVCHardwareProxy", me.getMessage());
    }

  }
  private void waitFor()
  {
    // pause before the next retry
    try{
     // Five-second pause; an interrupt is logged and swallowed, so the retry loop carries on.
     Thread.sleep(5000);
    } catch(InterruptedException ex) {
      tLog.trace(4096L, "HWConnectImpl", "waitFor", ex.getMessage());
    }
  }

  public void shutDown()
  {
    // A retry loop in progress notices this only after its current attempt fails, then waits once
    // more before giving up.
    isRunning = false;
  }

  /**
   * Thread that looks up the object bound under HWConnectBind through JNDI and narrows it to
   * HWConnect.
   */
  static class HWConnector extends Thread
  {
    HWConnect hwConnect=null;
    private final HWConnectImpl owner;

    HWConnector(HWConnectImpl owner)
    {
      this.owner = owner;
      hwConnect = null;

      Context initialContext = null;
      try
      {
        initialContext = new InitialContext();
      }
      catch(javax.naming.NamingException ex)
      {
        owner.tLog.trace(4096L, "HWConnector", "constructor", ex.getMessage());
        return;
      }
      catch(Exception ex)
      {
        owner.tLog.trace(4096L, "HWConnector", "constructor", ex.getMessage());
        return;
      }
      try
      {
        // Any lookup or narrow failure is logged, and hwConnect stays null.
        hwConnect=(HWConnect)PortableRemoteObject.narrow(initialContext.lookup("HWConnectBind"), HWConnect.class);
      }
      catch(javax.naming.NamingException ex)
      {
        owner.tLog.trace(4096L, "HWConnector", "constructor", ex.getMessage());
      }
      catch(Exception ex)
      {
        owner.tLog.trace(4096L, "HWConnector", "constructor", ex.getMessage());
      }

    }

    public void run()
    {
      /** this is not currently used. */
    }

  }
  /**
   * Prints a message to standard output behind a bracketed timestamp padded to 24 characters.
   */
  private void debugMessage(String message)
  {
    int MAX_DATETIME_CHARS = 24;
    int moreZeros = 0;


    String timestamp = "["+(new Timestamp(new Date().getTime())).toString();

    // A Timestamp built from milliseconds shows one to three fraction digits, and padding forces
    // three. For example, a fraction of .5 gives 22 characters with the bracket, so two zeros are
    // added to make .500.
    if(timestamp.length() < MAX_DATETIME_CHARS)
    {
        moreZeros = MAX_DATETIME_CHARS-timestamp.length();
        for(int i=0; i<moreZeros; i++)
          timestamp = timestamp + "0";
    }

    System.out.println(timestamp+"]   "+message);
  }

}
